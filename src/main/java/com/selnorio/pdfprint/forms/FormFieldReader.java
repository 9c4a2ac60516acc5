package com.selnorio.pdfprint.forms;

import com.selnorio.pdfprint.PageDisplayList;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.pdfprint.objects.PdfSyntaxParser;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JTextField;

/**
 * Reads one entry of FormFieldList (the entries of a widget with those of its field, as
 * readFormField gives them and FormFieldList.addField renames them) into the Swing-ready values
 * FormFieldRenderer.createComponent reads. The appearance-stream text of XFormText is the caption
 * of a push button that has no /MK /CA.
 */
public class FormFieldReader extends XFormText
{
    /**
     * Number of Ff bits kept; flags[i] is bit i+1 of Ff.
     */
    private static final int FLAG_COUNT=32;

    public FormFieldReader(PdfObjectResolver document, PageDisplayList context, PageResources resources)
    {
        super(document, context, resources);
    }

    public Map read(Map item)
    {
        Map field=new HashMap();

        String type=(String)item.get("type");
        String fieldName=decodeText((String)item.get("fieldName"));
        String mapName=decodeText((String)item.get("mapName"));
        field.put("field",fieldName);
        field.put("mapName",mapName!=null ? mapName : fieldName);

        // Ff bit n (1-based) goes to flags[n-1]: 13 multiline, 14 password, 16 radio, 17 push button,
        // 18 combo, 19 edit, 1 read-only.
        boolean[] flags=new boolean[FLAG_COUNT];
        int ff=toInt(item.get("Ff"),0);
        for(int i=0;i<FLAG_COUNT;i++)
            flags[i]=(ff&(1<<i))!=0;
        field.put("flags",flags);

        boolean button="Btn".equals(type);
        boolean radio=button&&flags[15];
        field.put("type",new boolean[]{button,"Tx".equals(type),"Ch".equals(type),radio});

        Rectangle rect=toRectangle((String)item.get("Rect"));
        if(rect!=null)
            field.put("rect",rect);

        // Annotation flags (/F); 0 when absent.
        field.put("characteristic",new Integer(toInt(item.get("F"),0)));
        field.put("maxTextLength",new Integer(toInt(item.get("MaxLen"),-1)));
        if(item.get("TI")!=null)
            field.put("topIndex",new Integer(toInt(item.get("TI"),0)));
        if(item.get("Q")!=null)
        {
            int q=toInt(item.get("Q"),0);
            field.put("alignment",new Integer(q==1 ? JTextField.CENTER : q==2 ? JTextField.RIGHT : JTextField.LEFT));
        }

        String defaultValue=decodeText((String)item.get("DV"));
        if(defaultValue!=null)
            field.put("defaultValue",defaultValue);

        String value=decodeText((String)item.get("value"));
        if(button)
        {
            // A check box or radio button is on when its appearance state (/AS, or else the value)
            // names a state other than Off; without /AS a radio widget must also own that state.
            String onState=onState(item);
            String state=item.get("AS")!=null ? decodeText((String)item.get("AS")) : value;
            state=stripName(state);
            boolean on=state!=null&&!state.equals("Off")&&(item.get("AS")!=null||onState==null||state.equals(onState));
            if(on&&!flags[16])
                field.put("selectedItem",state);
        }
        else
        {
            // PDF text breaks lines with CR; Swing text components with LF.
            field.put("textValue",value!=null ? value.replaceAll("\r\n?","\n") : null);
            field.put("selectedItem",value);
        }

        Object opt=item.get("Opt");
        if(opt instanceof String)
        {
            String[] items=readOptions(resolveText((String)opt),false);
            field.put("listOfItems",items);
            // a value that is an export value selects its display text
            int index=items!=null&&!button ? Arrays.asList(readOptions(resolveText((String)opt),true)).indexOf(value) : -1;
            if(index>=0)
                field.put("selectedItem",items[index]);
        }

        readAppearance((String)item.get("DA"),field);

        Map characteristics=toMap(item.get("MK"));
        if(characteristics!=null)
        {
            putColor(field,"backgroundColor",characteristics.get("BG"));
            putColor(field,"borderColor",characteristics.get("BC"));
            // A check box's /CA is the ZapfDingbats mark, not a caption.
            if(button&&flags[16])
                field.put("normalCaption",decodeText((String)characteristics.get("CA")));
        }
        if(button&&flags[16]&&field.get("normalCaption")==null)
            field.put("normalCaption",captionFromAppearance(item));

        Map border=readBorder(item);
        if(border!=null)
            field.put("border",border);

        Map actions=toMap(item.get("AA"));
        if(actions!=null)
        {
            putMap(field,"enteredAction",actions.get("E"));
            putMap(field,"exitedAction",actions.get("X"));
        }
        putMap(field,"activateAction",item.get("A"));

        return field;
    }

    /**
     * Reads a default appearance such as "/Helv 12 Tf 0 0 1 rg" into textFont, textSize and textColor.
     */
    private void readAppearance(String da,Map field)
    {
        da=decodeText(da);
        if(da==null)
            return;
        List operands=new ArrayList();
        StringTokenizer tokens=new StringTokenizer(da," \t\r\n");
        while(tokens.hasMoreTokens())
        {
            String token=tokens.nextToken();
            int n=operands.size();
            try
            {
                if(token.equals("Tf")&&n>=2)
                {
                    float size=Float.parseFloat((String)operands.get(n-1));
                    field.put("textSize",new Integer(Math.round(size)));
                    field.put("textFont",toFont((String)operands.get(n-2),size>0 ? size : 12));
                }
                else if(token.equals("g")||token.equals("rg")||token.equals("k"))
                {
                    int count=token.equals("g") ? 1 : token.equals("rg") ? 3 : 4;
                    if(n>=count)
                        field.put("textColor",toColor(PdfSyntaxParser.floats(operands.subList(n-count,n).toArray())));
                }
            }
            catch(NumberFormatException e)
            {
                AtDebug.debug(e);
            }
            if(Character.isLetter(token.charAt(0))||token.equals("'")||token.equals("\""))
                operands.clear();
            else
                operands.add(token);
        }
    }

    /**
     * A Java font for a form font resource name: Courier and Times names map to the logical
     * monospaced and serif fonts, anything else to sans serif (Helvetica).
     */
    private static Font toFont(String name,float size)
    {
        String n=stripName(name).toLowerCase();
        String family=n.startsWith("co") ? Font.MONOSPACED : n.startsWith("ti") ? Font.SERIF : Font.SANS_SERIF;
        int style=(n.indexOf("bo")!=-1 ? Font.BOLD : 0)|(n.indexOf("it")>0||n.indexOf("ob")!=-1 ? Font.ITALIC : 0);
        return new Font(family,style,1).deriveFont(size);
    }

    /**
     * A colour from 1 (gray), 3 (RGB) or 4 (CMYK) components; null for an empty array.
     */
    private static Color toColor(float[] c)
    {
        for(int i=0;i<c.length;i++)
            c[i]=Math.max(0,Math.min(1,c[i]));
        if(c.length==1)
            return new Color(c[0],c[0],c[0]);
        if(c.length==3)
            return new Color(c[0],c[1],c[2]);
        if(c.length==4)
            return new Color((1-c[0])*(1-c[3]),(1-c[1])*(1-c[3]),(1-c[2])*(1-c[3]));
        return null;
    }

    private static void putColor(Map field,String key,Object array)
    {
        Color color=toColor(PdfSyntaxParser.floats(array));
        if(color!=null)
            field.put(key,color);
    }

    /**
     * The border style (/BS), or a border from the /Border array; width as an integer string.
     */
    private Map readBorder(Map item)
    {
        Map style=toMap(item.get("BS"));
        Map border=new HashMap();
        if(style!=null)
        {
            border.putAll(style);
            if(style.get("S")==null)
                border.put("S","/S");
            border.put("W",String.valueOf(Math.round(toFloat(style.get("W"),1))));
            return border;
        }
        String array=(String)item.get("Border");
        if(array==null)
            return null;
        StringTokenizer tokens=new StringTokenizer(array,"[] ");
        if(tokens.countTokens()<3)
            return null;
        tokens.nextToken();
        tokens.nextToken();
        border.put("S","/S");
        border.put("W",String.valueOf(Math.round(toFloat(tokens.nextToken(),1))));
        return border;
    }

    /**
     * The name of the widget's "on" appearance: the key of /AP /N other than Off, or null.
     */
    private String onState(Map item)
    {
        Map appearances=toMap(item.get("AP"));
        Map normal=appearances!=null ? toMap(appearances.get("N")) : null;
        if(normal==null||normal.containsKey("DecodedStream"))
            return null;
        for(Iterator keys=normal.keySet().iterator();keys.hasNext();)
        {
            String key=stripName(keys.next().toString());
            if(!key.equals("Off")&&!key.equals("pdfBytes"))
                return key;
        }
        return null;
    }

    private String captionFromAppearance(Map item)
    {
        try
        {
            Map appearances=toMap(item.get("AP"));
            Map normal=appearances!=null ? toMap(appearances.get("N")) : null;
            if(normal!=null&&normal.get("DecodedStream")!=null&&resources!=null)
                return (String)extractText(normal);
        }
        catch(Throwable e)
        {
            AtDebug.debug(e);
        }
        return null;
    }

    /**
     * The display texts (or the export values) of an /Opt array: each entry is a text string or an
     * [export display] pair.
     */
    private static String[] readOptions(String opt,boolean exports)
    {
        if(opt==null)
            return null;
        Object[] entries=PdfSyntaxParser.parseObjects(opt);
        if(entries.length==1&&entries[0] instanceof Object[])
            entries=(Object[])entries[0];
        List items=new ArrayList();
        for(int i=0;i<entries.length;i++)
        {
            Object entry=entries[i];
            if(entry instanceof Object[]&&((Object[])entry).length>0)
                entry=((Object[])entry)[exports ? 0 : ((Object[])entry).length-1];
            if(entry instanceof byte[])
                items.add(PdfObjectResolver.toText((byte[])entry));
        }
        return (String[])items.toArray(new String[items.size()]);
    }

    /**
     * A PDF text string as Java text: "(..)" literals or "<..>" hex; other text is read as the
     * inside of a literal (FormFieldList has already removed the parentheses of the value). Names
     * are returned as they are.
     */
    private static String decodeText(String s)
    {
        if(s==null)
            return null;
        s=s.trim();
        if(!s.startsWith("/")&&!(s.startsWith("(")&&s.endsWith(")"))&&!(s.startsWith("<")&&s.endsWith(">")&&!s.startsWith("<<")))
            s="("+s+")";
        return PdfObjectResolver.toText(s);
    }

    private static String stripName(String s)
    {
        return s!=null&&s.startsWith("/") ? s.substring(1) : s;
    }

    /**
     * Rect "x1 y1 x2 y2" (any corner order) as x, y of the lower left corner, width and height.
     */
    private static Rectangle toRectangle(String rect)
    {
        float[] r=PdfSyntaxParser.floats(rect);
        if(r.length<4)
            return null;
        int x=Math.round(Math.min(r[0],r[2])),y=Math.round(Math.min(r[1],r[3]));
        return new Rectangle(x,y,Math.round(Math.max(r[0],r[2]))-x,Math.round(Math.max(r[1],r[3]))-y);
    }

    private String resolveText(String value)
    {
        return document!=null ? document.resolveValue(value) : value;
    }

    /**
     * A direct dictionary, or the dictionary an indirect reference points to.
     */
    private Map toMap(Object value)
    {
        if(value instanceof Map)
            return (Map)value;
        if(PdfSyntaxParser.isReference(value)&&document!=null)
            return document.resolveObject(((String)value).trim(),false,null);
        return null;
    }

    private void putMap(Map field,String key,Object value)
    {
        Map map=toMap(value);
        if(map!=null)
            field.put(key,map);
    }

    private static int toInt(Object value,int fallback)
    {
        try
        {
            return value==null ? fallback : (int)Math.round(Double.parseDouble(value.toString().trim()));
        }
        catch(NumberFormatException e)
        {
            return fallback;
        }
    }

    private static float toFloat(Object value,float fallback)
    {
        try
        {
            return value==null ? fallback : Float.parseFloat(value.toString().trim());
        }
        catch(NumberFormatException e)
        {
            return fallback;
        }
    }
}
