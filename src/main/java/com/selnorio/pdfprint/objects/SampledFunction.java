package com.selnorio.pdfprint.objects;

import com.selnorio.utils.AtDebug;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <p>Description: Sampled functions generate data using interpolation.</p>
 */

	public class SampledFunction extends PdfFunction
	{
		private float[] encode;
		private float[] decode;
		/**
		 * the samples scaled to the range 0..1
		 */
		private float[] samples;
		/**
		 * order of the interpolation
		 * 1 linear, 3 cubic splines
		 */
		private int order;
		private int[] sizes;

		SampledFunction( byte[] rawData, Map dictionary, float[] domain, float[] range, PdfObjectResolver resolver )
		{
			int nofBitsPerSample = Integer.parseInt( (String)dictionary.get( "BitsPerSample" ) );
			String orderStr = (String)dictionary.get( "Order" );
			if ( orderStr != null )
			{
				this.order = Integer.parseInt( orderStr );
			}
			//get the physical dimensions
			String dimensions = resolver.resolve( (String)dictionary.get( "Size" ) );
			StringTokenizer stringTokenizer2 = new StringTokenizer( dimensions, "[] " );
			this.sizes = new int[ stringTokenizer2.countTokens() ];
			int j = 0;
			while ( stringTokenizer2.hasMoreTokens() )
			{
				this.sizes[ j ] = Integer.parseInt( stringTokenizer2.nextToken() );
				j++;
			}
			//get encode
			String encodeStr = (String)dictionary.get( "Encode" );
			if ( encodeStr != null )
			{
				encodeStr = resolver.resolve( encodeStr );
				stringTokenizer2 = new StringTokenizer( encodeStr, "[] " );
				this.encode = new float[ stringTokenizer2.countTokens() ];
				j = 0;
				while ( stringTokenizer2.hasMoreTokens() )
				{
					this.encode[ j ] = Float.parseFloat( stringTokenizer2.nextToken() );
					j++;
				}
			}
			else
			{
				int nofDimensions = this.sizes.length;
				this.encode = new float[ nofDimensions * 2 ];
				for ( int i = 0; i < nofDimensions; i++ )
				{
					this.encode[ i * 2 + 1 ] = this.sizes[ i ] - 1;
				}
			}
			String decodeStr = (String)dictionary.get( "Decode" );
			if ( decodeStr != null )
			{
				decodeStr = resolver.resolve( decodeStr );
				stringTokenizer2 = new StringTokenizer( decodeStr, "[] " );
				this.decode = new float[ stringTokenizer2.countTokens() ];
				j = 0;
				while ( stringTokenizer2.hasMoreTokens() )
				{
					this.decode[ j ] = Float.parseFloat( stringTokenizer2.nextToken() );
					j++;
				}
			}
			else
			{
				//default decode is the range
				int len = range.length;
				this.decode = new float[ len ];
				for ( int i2 = 0; i2 < len; i2++ )
				{
					this.decode[ i2 ] = range[ i2 ];
				}
			}
			//uncompress the samples
			this.samples = new float[ rawData.length ];
			try
			{
				//now loop thru and read the bytes
				ByteArrayInputStream sampleDataInputStream = new ByteArrayInputStream( rawData );
				long inputBuffer = 0;
				int nofBitsInInputBuffer = 0;
				long andBitMask = ( 1L << nofBitsPerSample ) - 1;
				float m = 1L << nofBitsPerSample;
				for ( int i = 0; i < rawData.length; i++ )
				{
					//fill the buffer with enough bits for a sample
					while ( nofBitsInInputBuffer < nofBitsPerSample )
					{
						inputBuffer = ( inputBuffer << 8 )
								+ sampleDataInputStream.read();
						nofBitsInInputBuffer += 8;
					}
					//we now have another sample
					this.samples[ i ] = ( inputBuffer >> ( nofBitsInInputBuffer - nofBitsPerSample ) ) & andBitMask;
					nofBitsInInputBuffer -= nofBitsPerSample;
					this.samples[ i ] = this.samples[ i ] / m;
				}
				sampleDataInputStream.close();
			}
			catch ( Exception e )
			{
				AtDebug.debug( e );
			}
			//remains unchanged
			this.domain = domain;
			this.range = range;
		}
		/**
	* calls evaluate and returns a string array rather than a float array
	* @param argumentArray
	* @return the results in reversed order
	*/
	public final String[] evaluateAsStrings( float[] argumentArray )
  {
    //evaluate as reals
    float[] result = new float[ this.range.length / 2 ];
    String[] resultStrings = new String[result.length];
    try
    {
      evaluate( argumentArray, result );
      //return a string notine order reversed
      for (int i=0;i<result.length;i++)
      {
        resultStrings[i]="" + result[result.length - i-1];
      }

    }
    catch
    (Exception e)
    {
      AtDebug.debug( e );

    }

    return resultStrings;
  }
		public final void evaluate( float[] argumentArray, float[] resultArray )
		{
			//first clip all arguments to their domains
			clip( argumentArray, this.domain );
			int nofInputs = this.domain.length / 2;
			int nofOutputs = this.range.length / 2;
			//offset into the samples for the inputs already handled
			int shorthand = 0;
			//loop thru each input and create m-linear interpolation
			for ( int inputIndex = 0; inputIndex < nofInputs; inputIndex++ )
			{
				//encode the input into the sample index range
				float inputValue = argumentArray[ inputIndex ];
				float inputValueMin = this.domain[ inputIndex * 2 ];
				float inputValueMax = this.domain[ 1 + inputIndex * 2 ];
				float outputIndex = this.encode[ inputIndex * 2 ];
				float outputIndexMax = this.encode[ 1 + inputIndex * 2 ];
				outputIndex += ( inputValue - inputValueMin ) * ( outputIndexMax - outputIndex ) / ( inputValueMax - inputValueMin );
				//clip the index to the sample size
				if ( outputIndex < 0 )
				{
					outputIndex = 0;
				}
				else
					if ( outputIndex > ( this.sizes[ inputIndex ] - 1 ) )
					{
						outputIndex = this.sizes[ inputIndex ] - 1;
					}
				/*
				 * now we look up d0 and d1 in the samples which are at index outputIndex
				 * high=ceil(outputIndex)
				 * Low=floor(outputIndex)
				 **/
				float outputHigh = (float)Math.ceil( outputIndex );
				float outputLow = outputHigh - outputIndex;
				int indexHigh = ( shorthand + (int)outputIndex ) * nofOutputs;
				int indexLow = ( shorthand + (int)outputHigh ) * nofOutputs;
				//create another index into each of the samples
				for ( int i = 0; i < this.range.length / 2; i++ )
				{
					float sampleLow = this.samples[ indexHigh + i ]; //this is d0
					float sampleHigh = this.samples[ indexLow + i ]; //this is d1
					float sample = ( order == 1 ) ? ( sampleLow * outputLow + sampleHigh * ( 1 - outputLow ) ) : ( sampleLow * outputLow + sampleHigh * ( 1 - outputLow ) );
					//decode/ scale oursamples by ri, rj just stretches
					float ri = this.decode[ i * 2 ];
					float rj = this.decode[ 1 + i * 2 ];
					//note this is not index 2*i as we have multiple outputs and singular input
					resultArray[ i ] = ri + sample * ( rj - ri );
				}
				shorthand = shorthand > 0 ? shorthand : 1;
				shorthand = shorthand * this.sizes[ inputIndex ];
			}
			clip( resultArray, this.range );
		}

	}
