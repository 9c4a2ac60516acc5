package com.selnorio.pdfprint.objects;

import java.util.Map;

/**
 * <p>Description: Base class of the PDF functions; create builds the
 * function for a given function type.</p>
 */
public abstract class PdfFunction
{
	//domain[input0Min,input0Max,input1Min ,input1Max,...]

	protected float[] domain;
	//range[ouput0Min, output0Max,output1Min,output1Max, ... ]
	protected float[] range;

	public abstract void evaluate(float[] argumentList,float[] resultList);
  public abstract String[] evaluateAsStrings(float[] argumentList);
	/**
	 * getter
	 */
	public int getOutputCount()
	{
		return this.range.length / 2;
	}
	/**
	 * factory method for this class
	 * @param rawData
	 * @param dictionary
	 * @param domain
	 * @param range
	 * @param functionType
	 * @param resolver
	 * @return the function, or null for an unsupported type
	 */
	public static PdfFunction create( byte[] rawData, Map dictionary, float[] domain, float[] range, int functionType, PdfObjectResolver resolver )
	{
		PdfFunction function = null;
		switch ( functionType )
		{
			case 0:
				function = new SampledFunction( rawData, dictionary, domain, range, resolver );
				break;
			case 2:
				function = new ExponentialFunction( dictionary, domain, range, resolver );
				break;
			case 4:
				function = new CalculatorFunction( rawData, domain, range );
				break;
		}
		return function;
	}
	/**
	 * clips each argument to its minimum and maximum pair
	 * @param arguments
	 * @param clipperValues
	 */
	void clip( float[] arguments, float[] clipperValues )
	{
		int nofArguments = clipperValues.length / 2;
		for ( int i = 0; i < nofArguments; i++ )
		{
			float argument = arguments[ i ];
			float minimum = clipperValues[ i * 2 ];
			float maximum = clipperValues[ i * 2 + 1 ];
			if ( argument < minimum )
			{
				argument = minimum;
			}
			else
				if ( argument > maximum )
				{
					argument = maximum;
				}
			//clip
			arguments[ i ] = argument;
		}
	}
}
