/*
 * Evaluates a PDF exponential interpolation function: the constructor reads the N, C0 and C1
 * dictionary entries, and evaluate computes C0 + t^N * (C1 - C0) per output from the first input t
 * after clipping to the domain. For example, C0 0, C1 1, N 2 and t 0.5 give 0.25.
 */
package com.selnorio.pdfprint.objects;

import com.selnorio.utils.AtDebug;

import java.util.Map;
import java.util.StringTokenizer;

public class ExponentialFunction extends PdfFunction
{
	float[] startValues,endValues;
	float exponent;
	ExponentialFunction(Map dict,float[] domain,float[] range,PdfObjectResolver resolver)
	{
		String exponentText=(String)dict.get("N");
		// Without N the exponent stays 0, so every output equals its C1 value.
		if (exponentText!=null) exponent=Float.parseFloat(exponentText);
		String startVal=(String)dict.get("C0");
		if (startVal!=null)
		{
			String readStartVal=resolver.resolveValue(startVal);
			// Splitting on brackets and spaces turns "[0 0.5 1]" into three floats; the number of
			// C0 values sets the output count.
			StringTokenizer vals=new StringTokenizer(readStartVal,"[] ");
			startValues=new float[vals.countTokens()];
			int index=0;
			while (vals.hasMoreTokens())
			{
				startValues[index++]=Float.parseFloat(vals.nextToken());
			}
		}
		else
		{
			startValues=new float[1]; startValues[0]=0.0f;
		}
		String endVal=(String)dict.get("C1");
		if (endVal!=null)
		{
			String readEndVal=resolver.resolveValue(endVal);
			StringTokenizer vals=new StringTokenizer(readEndVal,"[] ");
			endValues=new float[vals.countTokens()];
			int index=0;
			while (vals.hasMoreTokens())
			{
				endValues[index++]=Float.parseFloat(vals.nextToken());
			}
		}
		else
		{
			endValues=new float[1]; endValues[0]=1.0f;
		}
		this.domain=domain;
		this.range=range;
	}
	public int getOutputCount()
	{
		return startValues.length;
	}
	public final String[] evaluateAsStrings(float[] inputs)
	{
		final int outCount=startValues.length;
		float[] outputs=new float[outCount];
		String[] result=new String[outCount];
		try {
			evaluate(inputs,outputs);
			for (int i=0;i<outCount;i++) result[i]=""+outputs[outCount-i-1];
		} catch (Exception e) {
			AtDebug.debug(e);
		}
		return result;
	}
	public void evaluate(float[] inputs,float[] outputs)
	{
		clip(inputs,domain);
		float tVal=inputs[0];
		int outputCount=getOutputCount();
		// An exponent of exactly 1 skips Math.pow and interpolates linearly.
		if (exponent==1.0f) for (int i=0;i<outputCount;i++) outputs[i]=startValues[i]+tVal*(endValues[i]-startValues[i]);
		else for (int i=0;i<outputCount;i++) outputs[i]=startValues[i]+(float)(Math.pow(tVal,exponent))*(endValues[i]-startValues[i]);
		if (range!=null) clip(outputs,range);
	}
}
