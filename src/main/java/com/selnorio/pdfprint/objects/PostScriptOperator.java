package com.selnorio.pdfprint.objects;

/**
 * One token of a PostScript calculator program: an operator, a number (no code), or an if/ifelse
 * with its procedures.
 */
public class PostScriptOperator {

    public String name;
    public int opCode = -1;
    public Object[] ifProc;
    public Object[] elseProc;

    public PostScriptOperator(String name, Integer opCode) {
        this.name = name;
        if (opCode != null) {
            this.opCode = opCode;
        }
    }
}
