/*
 * Runs a PDF PostScript calculator function: the constructor tokenizes the program bytes into a
 * nested Object[] tree, and evaluate interprets that tree on a fixed 100-slot operand stack.
 * readToken turns characters into Numbers, brace markers or PostScriptOperator instances;
 * readProgram nests brace groups and attaches the procedures of if and ifelse to their operator;
 * execute recurses into those procedures. Booleans are two shared Integer instances, compared by
 * identity.
 */
package com.selnorio.pdfprint.objects;

import com.selnorio.utils.AtDebug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CalculatorFunction extends PdfFunction
{
	/**
	 * Comparisons push these exact instances, and not and logical test for them with ==, so a
	 * literal 0 or 1 read from the program is treated as an integer, not a boolean.
	 */
	final Integer falseResult=new Integer(0),trueResult=new Integer(1);
	//Constants for reader
	final Character openBrace=new Character('{'),closeBrace=new Character('}');
	/**
	 * Each name's index is its opcode: the switch in execute, operandCount and readProgram use the
	 * numbers directly (34 if, 35 ifelse), so reordering this array breaks them.
	 */
	final String[] operatorNames=new String[]{"abs",
		"add","atan","ceiling","cos","cvi","cvr",
		"div","exp","floor","idiv","ln","log","mod","mul",
		"neg","sin","sqrt","sub","round","truncate",
		"and","bitshift","eq","false","ge","gt","le",
		"lt","ne","not","or","true","xor",
		"if","ifelse",
		"copy","exch","pop","dup","index","roll"};
	final Map operatorCodes=new HashMap();
	Object[] program;
	public CalculatorFunction(byte[] b,float[] domain,float[] range)
	{
		this.range=range;
		this.domain=domain;
		for (int i=0;i<operatorNames.length;i++) operatorCodes.put(operatorNames[i],new Integer(i));
		ByteStreamReader reader=new ByteStreamReader(b);
		try {
			// The first token is the program's opening brace and is discarded; readProgram then
			// reads until the matching close brace or end of data. A parse failure is only logged,
			// leaving program null.
			readToken(reader);
			program=readProgram(reader);
		} catch (Exception e) {
			AtDebug.debug(e);
		}
	}
	public final String[] evaluateAsStrings(float[] inputs)
	{
		final int outCount=(range.length)/2;
		float[] outputs=new float[outCount];
		String[] result=new String[outCount];
		try 
		{
			evaluate(inputs,outputs);
			// Outputs are written in reverse order: outputs {0.1, 0.2} give the strings {"0.2",
			// "0.1"}. If evaluation throws, the failure is logged and the array keeps null
			// entries.
			for (int i=0;i<outCount;i++) result[i]=""+outputs[outCount-i-1];
		} catch (Exception e) {
			AtDebug.debug(e);
		}
		return result;
	}
	public void evaluate(float[] inputs,float[] outputs) 
	{
		clip(inputs,domain);
		Number[] stack=new Number[100];
		//Populate the stack
		int stackTop=0,inCount=domain.length/2;
		checkStack(inCount<=stack.length);
		// One Double is pushed per domain pair, in order, so the first input ends deepest on the
		// stack.
		for (int i=0;i<inCount;i++) stack[stackTop++]=new Double(inputs[i]);
		stackTop=execute(program,stack,stackTop);
		int outCount=(range.length)/2;
		checkStack(outCount<=stackTop);
		// Outputs come from the bottom of the stack, one per range pair, after checking the
		// program left at least that many values.
		for (int i=0;i<outCount;i++) outputs[i]=stack[i].floatValue();
		clip(outputs,range);
	}
	Object[] readProgram(ByteStreamReader reader) throws IOException
	{
		ArrayList proc=new ArrayList(100);
		while (true)
		{
			Object token=readToken(reader);
			// Brace tokens are the shared openBrace and closeBrace objects, so == is exact; an
			// opening brace recurses and the finished sub-procedure becomes one Object[] element.
			if (token==openBrace) proc.add(readProgram(reader));
			else if (token==closeBrace) break;
			else if (token instanceof Number) proc.add(token);
			else if (token instanceof PostScriptOperator)
			{
				PostScriptOperator op=(PostScriptOperator)token;
				//if
				if (op.opCode==34) op.ifProc=(Object[])proc.remove(proc.size()-1);
				//ifelse
				else if (op.opCode==35)
				{
					op.elseProc=(Object[])proc.remove(proc.size()-1);
					op.ifProc=(Object[])proc.remove(proc.size()-1);
				}
				proc.add(op);
			}
		}
		return proc.toArray();
	}
	Object readToken(ByteStreamReader reader)
	{
		Object result;
		int c;
		//Discard white space characters
		while (((c=reader.read())!=-1) && (Character.isWhitespace((char)c)) ) ;
		if (c=='{') result=openBrace;
		else if (c=='}') result=closeBrace;
		//Check for finish - Allow incomplete braces
		else if (c==-1) result=closeBrace;
		else if (c<'a' || c>'z')
		{
			StringBuffer token=new StringBuffer(10);
			token.append((char)c);
			boolean decimal=(c=='.');
			while (true)
			{
				c=reader.read();
				if (c>='0' && c<='9') token.append((char)c);
				else if (c=='.')
				{
					decimal=true;
					token.append((char)c);
				}
				else break;
			}
			//Unread the last non matched character
			reader.unread(c);
			String s=token.toString();
			result=(decimal ? (Object)new Double(s) : (Object)new Integer(s) );
		}
		else
		{
			StringBuffer token=new StringBuffer(10);
			token.append((char)c);
			while (true)
			{
				c=reader.read();
				if (c<'a' || c>'z') break;
				token.append((char)c);
			}
			reader.unread(c);
			String opName=token.toString();
			//Get hold of the opcode
			Integer opCode=(Integer)operatorCodes.get(opName);
			result=new PostScriptOperator(opName,opCode);
		}
		return result;
	}

	/** Returns the new stack size**/
	int execute(Object[] program,Number[] stack,int stackTop)
	{
		int programLength=program.length;
		for (int i=0;i<programLength;i++)
		{
			Object item=program[i];
			if (item instanceof Number)
			{
				checkStack(stackTop<stack.length);
				stack[stackTop++]=(Number)item;
			}
			else
			{
				PostScriptOperator op=(PostScriptOperator)item;
				// Checks only the minimum depth from operandCount; copy, index and roll check
				// their counted items themselves below.
				checkStack(stackTop>=operandCount(op.opCode));
				Number operand=null;
				// operand is the top entry before the operator runs; binary operators combine
				// stack[stackTop-2] with it and store the result one slot down.
				if (stackTop>0) operand=stack[stackTop-1];
				//Opcodes are the indices into operatorNames
				switch (op.opCode)
				{
					case 0:stack[stackTop-1]=new Double(Math.abs(operand.doubleValue()));break; //abs
					case 1:stack[stackTop-2]=new Double((stack[stackTop-2]).doubleValue()+operand.doubleValue());stackTop--;break; //add
					// Gives degrees in [0, 360): 0 -1 atan gives 180, and -1 0 atan gives -90 +
					// 360 = 270.
					case 2:stack[stackTop-2]=new Double((Math.toDegrees(Math.atan2(stack[stackTop-2].doubleValue(),operand.doubleValue()))+360)%360);stackTop--;break; //atan
					case 3:stack[stackTop-1]=new Double(Math.ceil(operand.doubleValue()));break; //ceiling
					case 4:stack[stackTop-1]=new Double(Math.cos(Math.toRadians(operand.doubleValue())));break; //cos
					case 5:stack[stackTop-1]=new Integer(operand.intValue());break; //cvi
					case 6:stack[stackTop-1]=new Double(operand.doubleValue());break; //cvr
					case 7:stack[stackTop-2]=new Double((stack[stackTop-2]).doubleValue()/operand.doubleValue());stackTop--;break; //div
					case 8:stack[stackTop-2]=new Double(Math.pow((stack[stackTop-2]).doubleValue(),operand.doubleValue()));stackTop--;break; //exp
					case 9:stack[stackTop-1]=new Double(Math.floor(operand.doubleValue()));break; //floor
					case 10:stack[stackTop-2]=new Integer(stack[stackTop-2].intValue()/operand.intValue());stackTop--;break; //idiv
					case 11:stack[stackTop-1]=new Double(Math.log(operand.doubleValue()));break; //ln
					case 12:stack[stackTop-1]=new Double(Math.log(operand.doubleValue())/Math.log(10));break; //log
					case 13:stack[stackTop-2]=new Integer(stack[stackTop-2].intValue()%operand.intValue());stackTop--;break; //mod
					case 14:stack[stackTop-2]=new Double(stack[stackTop-2].doubleValue()*operand.doubleValue());stackTop--;break; //mul
					case 15:stack[stackTop-1]=new Double(-operand.doubleValue());break; //neg
					case 16:stack[stackTop-1]=new Double(Math.sin(Math.toRadians(operand.doubleValue())));break; //sin
					case 17:stack[stackTop-1]=new Double(Math.sqrt(operand.doubleValue()));break; //sqrt
					case 18:stack[stackTop-2]=new Double(stack[stackTop-2].doubleValue()-operand.doubleValue());stackTop--;break; //sub
					// Math.round on a float rounds halves up: 2.5 gives 3 and -2.5 gives -2.
					case 19:stack[stackTop-1]=new Integer(Math.round(operand.floatValue()));break; //round
					case 20:stack[stackTop-1]=new Integer((int)(operand.doubleValue()));break; //truncate
					case 21:stack[stackTop-2]=logical(stack[stackTop-2],operand,stack[stackTop-2].intValue()&operand.intValue());stackTop--;break; //and
					// A negative count shifts right without sign extension: 8 -2 bitshift gives 2.
					case 22:stack[stackTop-2]=new Integer(operand.intValue()>=0 ? stack[stackTop-2].intValue()<<operand.intValue() : stack[stackTop-2].intValue()>>>-operand.intValue());stackTop--;break; //bitshift
					case 23:stack[stackTop-2]=(stack[stackTop-2].doubleValue()!=operand.doubleValue() ? falseResult : trueResult);stackTop--;break; //eq
					case 24:checkStack(stackTop<stack.length);stack[stackTop++]=falseResult;break; //false
					// Each comparison tests the opposite condition and picks falseResult when it
					// holds: 3 5 ge tests 3 < 5, which holds, so falseResult is pushed.
					case 25:stack[stackTop-2]=(stack[stackTop-2].doubleValue()<operand.doubleValue() ? falseResult : trueResult);stackTop--;break; //ge
					case 26:stack[stackTop-2]=(stack[stackTop-2].doubleValue()<=operand.doubleValue() ? falseResult : trueResult);stackTop--;break; //gt
					case 27:stack[stackTop-2]=(stack[stackTop-2].doubleValue()>operand.doubleValue() ? falseResult : trueResult);stackTop--;break; //le
					case 28:stack[stackTop-2]=(stack[stackTop-2].doubleValue()>=operand.doubleValue() ? falseResult : trueResult);stackTop--;break; //lt
					case 29:stack[stackTop-2]=(stack[stackTop-2].doubleValue()==operand.doubleValue() ? falseResult : trueResult);stackTop--;break; //ne
					case 30:stack[stackTop-1]=(operand==trueResult ? falseResult : (operand==falseResult ? trueResult : new Integer(~operand.intValue())) );break; //not
					case 31:stack[stackTop-2]=logical(stack[stackTop-2],operand,stack[stackTop-2].intValue()|operand.intValue());stackTop--;break; //or
					case 32:checkStack(stackTop<stack.length);stack[stackTop++]=trueResult;break; //true
					case 33:stack[stackTop-2]=logical(stack[stackTop-2],operand,stack[stackTop-2].intValue()^operand.intValue());stackTop--;break; //xor
					case 34: //if
						stackTop--; //Consume boolean
						if (operand.intValue()!=0) stackTop=execute(op.ifProc,stack,stackTop);
						break;
					case 35: //ifelse
						stackTop--; //Consume boolean
						if (operand.intValue()==0)
							stackTop=execute(op.elseProc,stack,stackTop);
						else stackTop=execute(op.ifProc,stack,stackTop);
						break;
					case 36: //copy
						// After popping n, the top n entries are duplicated: [a b c] 2 copy gives
						// [a b c b c].
						int copyN=operand.intValue();
						stackTop--;
						checkStack(copyN>=0 && copyN<=stackTop && stackTop+copyN<=stack.length);
						System.arraycopy(stack,stackTop-copyN,stack,stackTop,copyN);
						stackTop+=copyN;
						break;
					case 37: //exch
						stack[stackTop-1]=stack[stackTop-2];
						stack[stackTop-2]=operand; //Stack top has already been fetched
						break;
					case 38:stackTop--;break; //pop
					case 39:checkStack(stackTop<stack.length);stack[stackTop++]=operand;break; //dup
					case 40: //index
						int j=operand.intValue();
						stackTop--;
						checkStack(j>=0 && j<stackTop);
						// 0 index copies the top remaining entry: [a b c] 0 index gives [a b c c].
						stack[stackTop]=stack[stackTop-j-1];
						stackTop++;
						break;
					case 41: //roll
						// n j roll turns the top n items j places up: [a b c] 3 1 roll gives [c a b].
						int rollN=stack[stackTop-2].intValue(),rollJ=operand.intValue();
						stackTop-=2;
						checkStack(rollN>=0 && rollN<=stackTop);
						Number[] rolled=new Number[rollN];
						// A negative j rolls the other way: [a b c] 3 -1 roll gives [b c a]. With
						// n of 0 the loop never runs, so the modulo by zero is never reached.
						for (int k=0;k<rollN;k++) rolled[((k+rollJ)%rollN+rollN)%rollN]=stack[stackTop-rollN+k];
						System.arraycopy(rolled,0,stack,stackTop-rollN,rollN);
						break;
				}
			}
		}
		return stackTop;
	}

	/**
	 * and, or and xor of two booleans give the shared boolean, so that not still flips it; of
	 * integers they give the bitwise result.
	 */
	private Number logical(Number a,Number b,int value)
	{
		if ((a==trueResult || a==falseResult) && (b==trueResult || b==falseResult)) return value==0 ? falseResult : trueResult;
		return new Integer(value);
	}

	private static int operandCount(int opCode)
	{
		// Gives the minimum stack depth per opcode; every opcode not listed, including copy and
		// index, needs one entry.
		switch (opCode)
		{
			case 24: case 32: return 0; //false, true
			case 1: case 2: case 7: case 8: case 10: case 13: case 14: case 18:
			case 21: case 22: case 23: case 25: case 26: case 27: case 28:
			case 29: case 31: case 33: case 37: case 41: return 2;
			default: return 1;
		}
	}

	private static void checkStack(boolean inRange)
	{
		if (!inRange) throw new IllegalStateException("PostScript operand stack out of range");
	}

}
