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
			StringTokenizer tokenizer = new StringTokenizer( dimensions, "[] " );
			this.sizes = new int[ tokenizer.countTokens() ];
			int j = 0;
			while ( tokenizer.hasMoreTokens() )
			{
				this.sizes[ j ] = Integer.parseInt( tokenizer.nextToken() );
				j++;
			}
			//get encode
			String encodeStr = (String)dictionary.get( "Encode" );
			if ( encodeStr != null )
			{
				encodeStr = resolver.resolve( encodeStr );
				tokenizer = new StringTokenizer( encodeStr, "[] " );
				this.encode = new float[ tokenizer.countTokens() ];
				j = 0;
				while ( tokenizer.hasMoreTokens() )
				{
					this.encode[ j ] = Float.parseFloat( tokenizer.nextToken() );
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
				tokenizer = new StringTokenizer( decodeStr, "[] " );
				this.decode = new float[ tokenizer.countTokens() ];
				j = 0;
				while ( tokenizer.hasMoreTokens() )
				{
					this.decode[ j ] = Float.parseFloat( tokenizer.nextToken() );
					j++;
				}
			}
			else
			{
				//default decode is the range
				int len = range.length;
				this.decode = new float[ len ];
				for ( int i = 0; i < len; i++ )
				{
					this.decode[ i ] = range[ i ];
				}
			}
			//uncompress the samples: one per output at each point of the Size grid
			int nofSamples = range.length / 2;
			for ( int size : this.sizes )
			{
				nofSamples *= size;
			}
			this.samples = new float[ nofSamples ];
			try
			{
				//now loop thru and read the bytes
				ByteArrayInputStream sampleDataInputStream = new ByteArrayInputStream( rawData );
				long inputBuffer = 0;
				int nofBitsInInputBuffer = 0;
				long andBitMask = ( 1L << nofBitsPerSample ) - 1;
				float m = ( 1L << nofBitsPerSample ) - 1;
				for ( int i = 0; i < nofSamples; i++ )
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
			//lowest grid index and distance above it for each input
			int[] low = new int[ nofInputs ];
			float[] fraction = new float[ nofInputs ];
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
				low[ inputIndex ] = Math.min( (int)outputIndex, Math.max( this.sizes[ inputIndex ] - 2, 0 ) );
				fraction[ inputIndex ] = outputIndex - low[ inputIndex ];
			}
			/*
			 * each output is the weighted sum of the samples at the 2^m grid corners around the
			 * point; the first input varies fastest in the sample table
			 **/
			for ( int i = 0; i < nofOutputs; i++ )
			{
				float sample = 0;
				for ( int corner = 0; corner < ( 1 << nofInputs ); corner++ )
				{
					float weight = 1;
					int index = 0, stride = 1;
					for ( int inputIndex = 0; inputIndex < nofInputs; inputIndex++ )
					{
						boolean high = ( corner & ( 1 << inputIndex ) ) != 0;
						weight *= high ? fraction[ inputIndex ] : 1 - fraction[ inputIndex ];
						index += ( low[ inputIndex ] + ( high && this.sizes[ inputIndex ] > 1 ? 1 : 0 ) ) * stride;
						stride *= this.sizes[ inputIndex ];
					}
					if ( weight != 0 )
					{
						sample += weight * this.samples[ index * nofOutputs + i ];
					}
				}
				//decode/ scale oursamples by ri, rj just stretches
				float ri = this.decode[ i * 2 ];
				float rj = this.decode[ 1 + i * 2 ];
				resultArray[ i ] = ri + sample * ( rj - ri );
			}
			clip( resultArray, this.range );
		}

	}
