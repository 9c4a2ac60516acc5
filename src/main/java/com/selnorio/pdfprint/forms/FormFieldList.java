/*
 * Turns each form field dictionary it is given into a map with readable keys and appends it to a
 * list, keeping the order in which fields were added. addField fills the list and getFields hands
 * it out. After clear the list is null, so getFields then returns null.
 */
package com.selnorio.pdfprint.forms;

import com.selnorio.pdfprint.objects.AtPdfReadUtil;
import com.selnorio.pdfprint.objects.BoxSource;
import com.selnorio.utils.AtDebug;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FormFieldList implements BoxSource {

    private List fields=new Vector();
    /**
     * Next insertion index. It stays equal to the list size as long as addField is the only way
     * fields are added.
     */
    private int count=0;
    private boolean strict=false;

    public FormFieldList(boolean strict) {
        this.strict=strict;
    }

    /**
     * Empties the list and then drops it, so any caller still holding the list from getFields sees
     * it emptied.
     */
    public void clear(){
        if(fields!=null){
            fields.clear();
            fields=null;
        }

    }
    public void addField(Map values){

        //make values more readable
        try {
            // A V entry that is not a String throws ClassCastException, which is logged below, and
            // the map then keeps its original V entry. Example: "(Yes)" is stored under "value" as
            // "Yes".
            String fieldV=(String) values.get("V");
            if(fieldV!=null){
                values.put("value",stripParens(fieldV));
                values.remove("V");
            }


        } catch (Throwable e) {
            AtDebug.debug(e);
        }

        //add in user friendly names
        final String[] keys={"FT","TM","TU","T"};
        final String[] names={"type","mapName","userName","fieldName"};
        // keys and names are paired by index, so FT becomes type and T becomes fieldName. Only the
        // FT value (id 0) loses a leading slash, so "/Tx" becomes "Tx".
        for(int id=0;id<keys.length;id++){
            String val=(String)values.get(keys[id]);
            if(val!=null){
                if(id==0 && val.startsWith("/"))
                    val=val.substring(1);
                values.put(names[id],val);
                values.remove(keys[id]);
            }

        }

        //get position of field and fix/parse
        String rect=(String)values.get("Rect");
        if(rect!=null)
            values.put("Rect",AtPdfReadUtil.removeArrayDeleminators(rect));

        // Inserting at count places each field after those already added.
        fields.add(count,values);
        count++;

    }

    /**
     * The leading "(" and trailing ")" are checked independently, so "(abc" becomes "abc" and
     * "abc)" becomes "abc".
     */
    private String stripParens(String value) {
        if(value.startsWith("("))
            value=value.substring(1);
        if(value.endsWith(")"))
            value=value.substring(0,value.length()-1);

        return value;
    }

    /**
     * Returns the field list object itself, so changes made by the caller affect this list.
     */
    final public List getFields(){
        return fields;
    }

}
