/*
 * Turns parsed PDF form-field maps into Swing components, positions them over a displayed page for
 * a given scale and rotation, and paints them into a page's Graphics2D. init sizes the parallel
 * slot arrays (components, rects, fontSizes, pageNumbers) by field count. The first refreshPage
 * for a page builds that page's components into consecutive slots and records the first slot in
 * firstIndexByPage; later calls only reposition and re-add them. setScale and paintPage walk the
 * same run of slots, stopping at the first slot of another page. init must precede refreshPage,
 * and pageGeometry supplies every page dimension used in placement.
 */
package com.selnorio.pdfprint.forms;

import com.selnorio.pdfprint.PageDisplayList;
import com.selnorio.pdfprint.objects.BoxSource;
import com.selnorio.pdfprint.objects.PageBox;
import com.selnorio.pdfprint.objects.PdfObjectResolver;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class FormFieldRenderer implements FormRenderer, BoxSource
{
    /**
     * Keys are the parsed "field" values; each maps to the field's position in the list passed to
     * init, not to its component slot.
     */
    private Map fieldIndex;                            // Field name to index
    /**
     * Slot-indexed; one page's components sit in consecutive slots starting at
     * firstIndexByPage[page].
     */
    private Component[] components;                    // Form field components
    private PageBox pageGeometry;
    private List fieldMaps;
    private PageResources resources;
    private PageDisplayList displayList;
    private PdfObjectResolver objectStore;

    /**
     * The view last given to refreshPage; components are added to it only when it is a
     * java.awt.Container.
     */
    private Object container;
    private boolean ready=false;
    private int offsetX;
    private int offsetY;
    /**
     * Starts at -1 so the first setScale call always repositions.
     */
    private double lastScale=-1;
    private int lastRotation=0;
    private int count=0;
    /**
     * Next free slot; it advances only when a field yields a component.
     */
    private int nextIndex=0;

    /**
     * Per slot: x1, y1, x2, y2 in page units, built from the field rectangle as x, y, x+width,
     * y+height.
     */
    private float[][] rects;
    /**
     * Per-slot text size, -1 when the field has none; placeComponent draws both -1 and 0 as 8.
     */
    private int[] fontSizes;
    /**
     * Per-slot page number; unused slots stay 0, which ends the slot scans for any page above 0.
     */
    private int[] pageNumbers;
    /**
     * Indexed directly by page number, hence pageCount+1 entries; -1 marks a page whose components
     * are not yet built.
     */
    private int[] firstIndexByPage;

    /**
     * Page last shown in the container; placeComponent takes all geometry from this page.
     */
    private int currentPage;
    private int firstIndex;
    /**
     * Height of the page shown in the container; paintPage flips y around it.
     */
    private int containerY;
    private double scale;
    private int yShift;                               // Page height minus the box extent
    /**
     * Indexed by position in the fields list, like fieldIndex, with any leading slash removed.
     */
    private String[] defaultValues;


    /**
     * Drops the field data and container references; the slot arrays and firstIndexByPage are
     * kept, and refreshPage needs a new init first because it reads pageGeometry.
     */
    public void clear()
    {
        if(fieldIndex!=null)
        {
            fieldIndex.clear();
            fieldIndex=null;
        }
        components=null;
        pageGeometry=null;
        if(fieldMaps!=null)
        {
            fieldMaps.clear();
            fieldMaps=null;
        }
        resources=null;
        displayList=null;
        objectStore=null;
        container=null;
    }

    /**
     * Empties the container and invalidates it so it lays out again; an argument that is not a
     * Container is ignored.
     */
    public void removeChildren(Object container)
    {
        if(container instanceof Container)
        {
            Container c=(Container)container;
            c.removeAll();
            c.invalidate();
        }
    }

    /**
     * Resets state for a new document. Every slot array gets count+1 entries, so at least one slot
     * past the used ones keeps page 0, and every page starts unbuilt.
     */
    public void init(List fields,int pageCount,int offsetX,int offsetY,PageBox pg,PdfObjectResolver objectStore,PageDisplayList displayList,PageResources resources)
    {
        this.objectStore=objectStore;
        this.displayList=displayList;
        this.resources=resources;
        this.offsetX=offsetX;
        this.offsetY=offsetY;
        this.pageGeometry=pg;
        this.fieldMaps=fields;
        this.count=fields.size();
        this.nextIndex=0;
        this.components=new Component[count+1];
        this.pageNumbers=new int[count+1];
        this.fontSizes=new int[count+1];
        this.fieldIndex=new HashMap(count+1);
        this.defaultValues=new String[count+1];
        this.rects=new float[count+1][4];
        this.firstIndexByPage=new int[pageCount+1];
        for(int i=0;i<pageCount+1;i++)
        {
            firstIndexByPage[i]=-1;
        }
    }

    /**
     * Builds a page's components on its first call, or re-places and re-adds them on later calls.
     * With a null container the stored scale and current page are not updated, so placement still
     * uses the previous currentPage.
     */
    public void refreshPage(int pgnum,Object container,double scale,int rotation)
    {

        int pageHeight=pageGeometry.getHeight(pgnum);
        int geomHeight=pageGeometry.getBoxHeight(pgnum)+pageGeometry.getMinY(pgnum);
        // Example: a page 842 high whose box is 792 high starting at minY 0 gives yShift 50, which
        // placeComponent subtracts from each y.
        yShift=0;
        if(pageHeight!=geomHeight)
            yShift=pageHeight-geomHeight;

        if(container!=null)
        {
            containerY=pageHeight;
            this.container=container;
            this.scale=scale;
            currentPage=pgnum;
        }

        if(firstIndexByPage==null)
            return;
        int index=firstIndexByPage[pgnum];
        if(index==-1)
        {
            // First visit: every field map is scanned and those whose PageNumber matches are kept;
            // slots are handed out in list order, so this page's components form one run starting
            // at nextIndex.
            firstIndex=nextIndex;
            firstIndexByPage[pgnum]=nextIndex;
            for(int i=0;i<count;i++)
            {
                HashMap itemMap=(HashMap)fieldMaps.get(i);
                int pageNumber=-1;

                // A map without PageNumber gets -1 and is never placed on any page.
                Object oPgNumber=itemMap.get("PageNumber");
                if(oPgNumber!=null)
                    pageNumber=Integer.parseInt((String)oPgNumber);

                if(pageNumber==pgnum)
                {
                    // FormFieldReader turns the raw map into the keys createComponent and the
                    // create methods read, such as flags, type, rect and textFont.
                    FormFieldReader reader=new FormFieldReader(objectStore,displayList,resources);
                    Map parsed=reader.read(itemMap);
                    Component item=createComponent(parsed);
                    if(item!=null)
                    {
                        AtDebug.debug("form Component..."+item.getClass().getName());
                        if(parsed.containsKey("defaultValue"))
                        {
                            String defaultValue=(String)parsed.get("defaultValue");
                            defaultValue=stripSlash(defaultValue);
                            defaultValues[i]=defaultValue;
                        }
                        // Keyed by list position i while the component goes to slot nextIndex; the
                        // two differ once an earlier field was skipped or belongs to another page.
                        fieldIndex.put(parsed.get("field"),new Integer(i));

                        int fontSize=-1;
                        Object oFontSize=parsed.get("textSize");
                        if(oFontSize!=null)
                            fontSize=((Integer)oFontSize).intValue();

                        if(item!=null)
                        {
                            Rectangle rect=(Rectangle)parsed.get("rect");
                            // Example: a Rectangle at 50,700 sized 100 by 20 becomes 50, 700, 150,
                            // 720. Without a rect the row stays zero and the component gets zero
                            // size.
                            if(rect!=null)
                            {
                                float x=rect.x;
                                float y=rect.y;
                                float w=rect.width+rect.x;
                                float h=rect.height+rect.y;

                                rects[nextIndex][0]=x;
                                rects[nextIndex][1]=y;
                                rects[nextIndex][2]=w;
                                rects[nextIndex][3]=h;
                            }
                            components[nextIndex]=item;
                            fontSizes[nextIndex]=fontSize;
                            // Placed before pageNumbers is set; placeComponent reads only rects
                            // and fontSizes for the slot.
                            placeComponent(scale,rotation,nextIndex,item,true);
                            if(container!=null&&container instanceof Container)
                                ((Container)container).add(item);
                        }
                        pageNumbers[nextIndex]=pageNumber;
                        nextIndex++;
                    }
                    else
                    {
                        AtDebug.debug("NULL form Component");
                    }
                }
            }
        }
        else
        {
            // Later visits do nothing without a container. With one, each stored component is
            // placed at the new scale and rotation and re-added, which paintPage relies on after
            // removing all children; the loop stops at another page's slot or the array end.
            if(container!=null)
            {
                this.firstIndex=index;
                do
                {
                    if(pageNumbers[index]!=pgnum)
                        return;

                    if(components[index]!=null)
                    {
                        placeComponent(scale,rotation,index,components[index],true);
                        if(container instanceof Container)
                            ((Container)container).add(components[index]);
                    }
                    index++;
                }while(index!=pageNumbers.length);
            }
        }
    }

    /**
     * Chooses the component from the type array (push, text, choice, radio) and from indices of
     * the flags array. Text fields split on multiLine and password, and choices on comboFlag.
     * Push-type fields become a JButton when pushButton is set, else a radio button or a check
     * box.
     */
    private Component createComponent(Map field)
    {
        boolean multiLine=false;
        boolean password=false;
        boolean fileSelect=false;
        boolean doNotSpell=false;
        boolean comboFlag=false;
        boolean editableFlag=false;
        boolean readonlyFlag=false;
        boolean submitValueFlag=false;

        boolean radio=false;
        boolean pushButton=false;
        boolean radioOFFsToUnison=false;
        boolean sortItems=false;
        boolean multiSelect=false;
        boolean commitOnChange=false;

        boolean[] flags=(boolean[])field.get("flags");
        if(flags!=null)
        {
            multiLine=flags[12];
            password=flags[13];
            fileSelect=flags[14];
            doNotSpell=flags[15];
            pushButton=flags[16];
            comboFlag=flags[17];
            editableFlag=flags[18];
            readonlyFlag=flags[0];
            submitValueFlag=flags[2];
            radio=flags[19];
            radioOFFsToUnison=flags[20];
            sortItems=flags[21];
            multiSelect=flags[23];
            commitOnChange=flags[25];
        }

        boolean push=false;
        boolean text=false;
        boolean choice=false;
        boolean radioButton=false;

        boolean[] typeFlags=(boolean[])field.get("type");
        if(typeFlags!=null)
        {
            push=typeFlags[0];
            text=typeFlags[1];
            choice=typeFlags[2];
            radioButton=typeFlags[3];
        }

        Component comp=null;
        // Text and choice fields, and buttons (push), get a component. Other fields yield null,
        // which refreshPage logs and skips.
        if(!push)
        {
            if(text)
            {
                if(multiLine)
                {
                    if(password)
                        comp=createSizedPasswordField(field);
                    else
                        comp=createTextArea(field);
                }
                else
                {
                    if(password)
                        comp=createPasswordField(field);
                    else
                        comp=createTextField(field);
                }
                // Every text branch returns a JTextComponent subclass, so the cast holds; readonly
                // overrides the default editable state.
                if(readonlyFlag)
                    ((JTextComponent)comp).setEditable(false);
            }
            else if(choice)
            {
                if(comboFlag)
                {
                    comp=createComboBox(field,editableFlag);
                    // Readonly wins over the editable flag passed in.
                    if(readonlyFlag)
                        ((JComboBox)comp).setEditable(false);
                }
                else
                    comp=createList(field);
            }
            else
                return null;
        }
        else if(pushButton)
            comp=createPushButton(field);
        else if(radioButton)
            comp=createRadioButton(field,pushButton);
        else
            comp=createCheckBox(field);
        return comp;
    }

    public Border createBorder(Object oBorder,Color color,Color diffColor)
    {
        Map border=new HashMap();
        if(oBorder==null)
        {
            border.put("S","/S");
            border.put("W","1");
        }
        else
        {
            if(oBorder instanceof Map)
                border=(Map)oBorder;
        }

        if(color==null)
            return null;

        Border newBorder=null;

        // W is parsed only for U and S, so for those styles it must be a decimal integer string.
        String width=(String)border.get("W");
        String style=(String)border.get("S");
        // The leading slash is removed, so the default "/S" matches S.
        style=stripSlash(style);

        if(style.equals("U"))
            newBorder=BorderFactory.createMatteBorder(0,0,Integer.parseInt(width),0,color);
        else if(style.equals("I"))
            newBorder=BorderFactory.createEtchedBorder(color,diffColor);
        else if(style.equals("B"))
            newBorder=BorderFactory.createBevelBorder(BevelBorder.LOWERED,color,diffColor);
        else if(style.equals("S"))
            newBorder=BorderFactory.createLineBorder(color,Integer.parseInt(width));
        else if(style.equals("D"))
        {
            Object obj=border.get("D");
            if(obj instanceof String)
            {
            }
            else if(obj instanceof Map)
            {
            }
        }

        return newBorder;
    }

    private Component createList(Map field)
    {
        String[] items=(String[])field.get("listOfItems");
        JList list=null;
        if(items!=null)
            list=new JList(items);
        else
            list=new JList();

        list.setName((String)field.get("mapName"));

        // A topIndex selects and scrolls to that item; otherwise the selectedItem value is used.
        Integer iTopIndex=(Integer)field.get("topIndex");
        if(iTopIndex!=null)
            list.setSelectedValue(items[iTopIndex.intValue()],true);
        else
            list.setSelectedValue((String)field.get("selectedItem"),true);

        if(field.get("textFont")!=null)
            list.setFont((Font)field.get("textFont"));
        if(field.get("textColor")!=null)
            list.setForeground((Color)field.get("textColor"));

        // Every create method passes white as the second color, which only the etched and bevel
        // styles use.
        list.setBorder(createBorder(field.get("border"),(Color)field.get("borderColor"),Color.white));
        if(field.containsKey("backgroundColor"))
        {
            list.setBackground((Color)field.get("backgroundColor"));
            list.setOpaque(true);
        }

        // The characteristic entry must be present here, since it is unboxed without a null check;
        // createTextField, createCheckBox and createPushButton accept its absence.
        int characteristic=((Integer)field.get("characteristic")).intValue();
        Map enteredAction=(Map)field.get("enteredAction");
        Map exitedAction=(Map)field.get("exitedAction");
        Map activateAction=(Map)field.get("activateAction");

        return list;
    }

    private Component createComboBox(Map field,boolean editable)
    {
        String[] items=(String[])field.get("listOfItems");
        JComboBox box=null;
        if(items==null)
            box=new JComboBox();
        else
            box=new JComboBox(items);

        box.setName((String)field.get("mapName"));
        // Components start transparent so the page shows through, and become opaque only when a
        // background color is given.
        box.setOpaque(false);

        if(editable)
            box.setEditable(true);
        else
            box.setEditable(false);
        // selected once editable, so a value not among the items is kept
        box.setSelectedItem((String)field.get("selectedItem"));

        if(field.get("textFont")!=null)
            box.setFont((Font)field.get("textFont"));
        if(field.get("textColor")!=null)
            box.setForeground((Color)field.get("textColor"));

        box.setBorder(createBorder(field.get("border"),(Color)field.get("borderColor"),Color.white));
        if(field.containsKey("backgroundColor"))
        {
            box.setBackground((Color)field.get("backgroundColor"));
            box.setOpaque(true);
        }

        int characteristic=((Integer)field.get("characteristic")).intValue();
        Map enteredAction=(Map)field.get("enteredAction");
        Map exitedAction=(Map)field.get("exitedAction");
        Map activateAction=(Map)field.get("activateAction");

        return box;
    }

    /**
     * Single-line field holding textValue, used for text fields without multiLine or password.
     */
    private Component createTextField(Map field)
    {
        String defaultText=(String)field.get("textValue");

        JTextField tf=new JTextField(defaultText);

        tf.setName((String)field.get("mapName"));
        tf.setOpaque(false);

        if(field.get("textFont")!=null)
            tf.setFont((Font)field.get("textFont"));
        if(field.get("textColor")!=null)
            tf.setForeground((Color)field.get("textColor"));

        // -1 means no length; otherwise the length becomes the preferred width in columns, while
        // the real bounds come from placeComponent.
        if(field.get("maxTextLength")!=null)
        {
            int length=((Integer)field.get("maxTextLength")).intValue();
            if(length!=-1)
                tf.setColumns(length);
        }

        tf.setBorder(createBorder(field.get("border"),(Color)field.get("borderColor"),Color.white));
        if(field.containsKey("backgroundColor"))
        {
            tf.setBackground((Color)field.get("backgroundColor"));
            tf.setOpaque(true);
        }

        int characteristic=0;
        Object oCharact=field.get("characteristic");
        if(oCharact!=null)
            characteristic=((Integer)oCharact).intValue();
        Map enteredAction=(Map)field.get("enteredAction");
        Map exitedAction=(Map)field.get("exitedAction");
        Map activateAction=(Map)field.get("activateAction");

        applyAlignment(field,tf);

        return tf;
    }

    /**
     * Like createTextField but masks input with '*'.
     */
    private Component createPasswordField(Map field)
    {
        String defaultText=(String)field.get("textValue");

        JPasswordField pf=new JPasswordField(defaultText);

        pf.setName((String)field.get("mapName"));
        pf.setEchoChar('*');
        pf.setOpaque(false);

        if(field.get("textFont")!=null)
            pf.setFont((Font)field.get("textFont"));
        if(field.get("textColor")!=null)
            pf.setForeground((Color)field.get("textColor"));

        Object oTextLength=field.get("maxTextLength");
        if(oTextLength!=null)
        {
            int length=((Integer)oTextLength).intValue();
            if(length!=-1)
                pf.setColumns(length);
        }

        pf.setBorder(createBorder(field.get("border"),(Color)field.get("borderColor"),Color.white));
        if(field.containsKey("backgroundColor"))
        {
            pf.setBackground((Color)field.get("backgroundColor"));
            pf.setOpaque(true);
        }

        int characteristic=((Integer)field.get("characteristic")).intValue();
        Map enteredAction=(Map)field.get("enteredAction");
        Map exitedAction=(Map)field.get("exitedAction");
        Map activateAction=(Map)field.get("activateAction");

        // JPasswordField extends JTextField, so applyAlignment accepts it.
        applyAlignment(field,pf);

        return pf;
    }

    /**
     * Multi-line, non-password text fields; JTextArea is not a JTextField, so no alignment step is
     * applied.
     */
    private Component createTextArea(Map field)
    {
        String defaultText=(String)field.get("textValue");

        JTextArea tf=new JTextArea(defaultText);

        tf.setName((String)field.get("mapName"));
        tf.setOpaque(false);

        if(field.get("textFont")!=null)
            tf.setFont((Font)field.get("textFont"));
        if(field.get("textColor")!=null)
            tf.setForeground((Color)field.get("textColor"));

        Integer iLength=(Integer)field.get("maxTextLength");
        if(iLength!=null)
        {
            int length=iLength.intValue();
            if(length!=-1)
                tf.setColumns(length);
        }

        tf.setBorder(createBorder(field.get("border"),(Color)field.get("borderColor"),Color.white));
        if(field.containsKey("backgroundColor"))
        {
            tf.setBackground((Color)field.get("backgroundColor"));
            tf.setOpaque(true);
        }

        int characteristic=((Integer)field.get("characteristic")).intValue();
        Map enteredAction=(Map)field.get("enteredAction");
        Map exitedAction=(Map)field.get("exitedAction");
        Map activateAction=(Map)field.get("activateAction");

        return tf;
    }

    private Component createSizedPasswordField(Map field)
    {
        // This reads the maxTextLength key, which must be present. -1 falls back to the default
        // column count.
        int charCount=((Integer)field.get("maxTextLength")).intValue();
        String defaultVal=(String)field.get("textValue");

        // A multiline password field still becomes a single-line JPasswordField; charCount only
        // sets its preferred width.
        JPasswordField pf=null;
        if(charCount!=-1)
            pf=new JPasswordField(defaultVal,charCount);
        else
            pf=new JPasswordField(defaultVal);

        pf.setEchoChar('*');
        pf.setOpaque(false);

        pf.setName((String)field.get("mapName"));

        pf.setBorder(createBorder(field.get("border"),(Color)field.get("borderColor"),Color.white));
        if(field.containsKey("backgroundColor"))
        {
            pf.setBackground((Color)field.get("backgroundColor"));
            pf.setOpaque(true);
        }

        if(field.get("textFont")!=null)
            pf.setFont((Font)field.get("textFont"));
        if(field.get("textColor")!=null)
            pf.setForeground((Color)field.get("textColor"));

        int characteristic=((Integer)field.get("characteristic")).intValue();
        Map enteredAction=(Map)field.get("enteredAction");
        Map exitedAction=(Map)field.get("exitedAction");
        Map activateAction=(Map)field.get("activateAction");

        applyAlignment(field,pf);

        return pf;
    }

    /**
     * Captioned with normalCaption and selected when selectedItem holds any non-null value.
     */
    private Component createCheckBox(Map field)
    {
        String text=(String)field.get("normalCaption");
        JCheckBox box=new JCheckBox(text,field.get("selectedItem")!=null);
        box.setName((String)field.get("mapName"));
        box.setOpaque(false);
        if(field.get("textFont")!=null)
            box.setFont((Font)field.get("textFont"));
        if(field.get("textColor")!=null)
            box.setForeground((Color)field.get("textColor"));

        if(field.get("characteristic")!=null)
        {
            int characteristic=((Integer)field.get("characteristic")).intValue();
            Map enteredAction=(Map)field.get("enteredAction");
            Map exitedAction=(Map)field.get("exitedAction");
            Map activateAction=(Map)field.get("activateAction");
        }

        box.setBorder(createBorder(field.get("border"),(Color)field.get("borderColor"),Color.white));
        if(field.containsKey("backgroundColor"))
        {
            box.setBackground((Color)field.get("backgroundColor"));
            box.setOpaque(true);
        }

        return box;
    }

    private Component createRadioButton(Map field,boolean pushButton)
    {
        String text=(String)field.get("normalCaption");
        // Same selection rule as createCheckBox.
        JRadioButton button=new JRadioButton(text,field.get("selectedItem")!=null);
        button.setName((String)field.get("mapName"));
        button.setOpaque(false);
        if(field.get("textFont")!=null)
            button.setFont((Font)field.get("textFont"));
        if(field.get("textColor")!=null)
            button.setForeground((Color)field.get("textColor"));
        int characteristic=((Integer)field.get("characteristic")).intValue();
        Map enteredAction=(Map)field.get("enteredAction");
        Map exitedAction=(Map)field.get("exitedAction");
        Map activateAction=(Map)field.get("activateAction");
        button.setBorder(createBorder(field.get("border"),(Color)field.get("borderColor"),Color.white));
        if(field.containsKey("backgroundColor"))
        {
            button.setBackground((Color)field.get("backgroundColor"));
            button.setOpaque(true);
        }
        // The zero margin leaves the whole field rectangle to the caption.
        button.setMargin(new Insets(0,0,0,0));
        return button;
    }

    /**
     * Plain JButton captioned with normalCaption; like the radio button it gets a zero margin.
     */
    private Component createPushButton(Map field)
    {
        String text=(String)field.get("normalCaption");
        JButton button=new JButton(text);
        button.setName((String)field.get("mapName"));
        button.setOpaque(false);
        if(field.get("textFont")!=null)
            button.setFont((Font)field.get("textFont"));
        if(field.get("textColor")!=null)
            button.setForeground((Color)field.get("textColor"));
        if(field.get("characteristic")!=null)
        {
            int characteristic=((Integer)field.get("characteristic")).intValue();
            Map enteredAction=(Map)field.get("enteredAction");
            Map exitedAction=(Map)field.get("exitedAction");
            Map activateAction=(Map)field.get("activateAction");
        }
        button.setBorder(createBorder(field.get("border"),(Color)field.get("borderColor"),Color.white));
        if(field.containsKey("backgroundColor"))
        {
            button.setBackground((Color)field.get("backgroundColor"));
            button.setOpaque(true);
        }
        button.setMargin(new Insets(0,0,0,0));
        return button;
    }

    /**
     * Passes the value straight to setHorizontalAlignment, which accepts only SwingConstants LEFT,
     * CENTER, RIGHT, LEADING or TRAILING and throws IllegalArgumentException otherwise; with no
     * entry the default stays.
     */
    private void applyAlignment(Map field,JTextField tf)
    {
        Object oAlign=field.get("alignment");
        if(oAlign!=null)
        {
            int align=((Integer)oAlign).intValue();
            tf.setHorizontalAlignment(align);
        }
    }

    /**
     * Returns the shared slot array covering every page; callers find a page's run through
     * firstIndexByPage and pageNumbers.
     */
    public Component[] getComponents(int pgnum)
    {
        return components;
    }

    /**
     * Stores the scale on every call but re-places the current page's components only when scale
     * or rotation differs from the last call. The last values are recorded before the early
     * return, so a change made while no page is shown is not applied by a later call with the same
     * values.
     */
    public void setScale(double scale,int rotation)
    {
        this.scale=scale;
        if(scale!=lastScale||rotation!=lastRotation)
        {
            lastRotation=rotation;
            lastScale=scale;
            int index=this.firstIndex;
            if(components==null||currentPage<=0||firstIndex==-1)
                return;
            // The loop needs a slot with another page number after the run; the spare slot from
            // init, holding page 0, always provides one.
            do
            {
                if(pageNumbers[index]!=currentPage)
                    return;

                placeComponent(scale,rotation,index,components[index],true);
                index++;
            }while(true);
        }
    }

    /**
     * Maps the slot's rectangle from PDF space, where y grows upward, to component bounds for the
     * rotation, scaled around offsetX and offsetY, then resets the font. Rotations other than 0,
     * 90, 180 and 270 leave the bounds unchanged.
     */
    private void placeComponent(double scale,int rotation,int index,Component component,boolean onScreen)
    {
        if(component==null)
            return;
        // Space to the right of the box, used to measure from the right edge at 180 and 270.
        int marginRight=pageGeometry.getWidth(currentPage)-pageGeometry.getBoxWidth(currentPage)- pageGeometry.getMinX(currentPage);
        // Example at 0: page height 792, minX 0, offsets 0, yShift 0, rect 50,700,150,720 and
        // scale 2 give sX 50 and sY 792-720=72, so bounds 100,144,200,40.
        if(rotation==0)
        {
            int shift=pageGeometry.getMinX(currentPage);
            float sX=rects[index][0]-shift+offsetX;
            if(!onScreen)
                sX+=shift;

            // Flips y: the rectangle's top edge y2 is measured down from the page top.
            float sY=pageGeometry.getHeight(currentPage)-rects[index][3]-yShift+offsetY;
            float sW=rects[index][2]-rects[index][0];
            float sH=rects[index][3]-rects[index][1];
            component.setBounds((int)((sX-offsetX)*scale+offsetX),(int)((sY- offsetY)*scale+offsetY),(int)(sW*scale),(int)(sH*scale));
        }
        else if(rotation==90)
        {
            // At 90 the x and y roles swap, as do width and height, and the two offsets swap in
            // the scaling below.
            float sX=rects[index][1]-pageGeometry.getMinY(currentPage)+offsetX;
            float sY=rects[index][0]-pageGeometry.getMinX(currentPage)+offsetY;
            float sW=rects[index][3]-rects[index][1];
            float sH=rects[index][2]-rects[index][0];
            component.setBounds((int)((sX-offsetY)*scale+offsetY),(int)((sY- offsetX)*scale+offsetX),(int)(sW*scale),(int)(sH*scale));
        }
        else if(rotation==180)
        {
            // At 180 x is measured from the right edge and y from the box bottom.
            int dX=(int)(pageGeometry.getWidth(currentPage)-rects[index][2]-marginRight)+offsetX;
            int dY=(int)(rects[index][1]-pageGeometry.getMinY(currentPage))+offsetY;
            int dW=(int)(rects[index][2]-rects[index][0]);
            int dH=(int)(rects[index][3]-rects[index][1]);
            component.setBounds((int)((dX-offsetX)*scale+offsetX),(int)((dY- offsetY)*scale+offsetY),(int)(dW*scale),(int)(dH*scale));
        }
        else if(rotation==270)
        {
            // At 270 x comes from the flipped top edge and y from the right edge, with width and
            // height swapped.
            float sX=pageGeometry.getHeight(currentPage)-rects[index][3]-yShift+offsetX;
            float sY=pageGeometry.getWidth(currentPage)-rects[index][2]-marginRight+offsetY;
            float sW=rects[index][3]-rects[index][1];
            float sH=rects[index][2]-rects[index][0];
            component.setBounds((int)((sX-offsetY)*scale+offsetY),(int)((sY- offsetX)*scale+offsetX),(int)(sW*scale),(int)(sH*scale));
        }

        // The font is rebuilt from the stored size on each call, so repeated placement does not
        // compound scaling; a missing or zero size falls back to 8, and at scale 1.5 that gives
        // 12.
        Font font=component.getFont();
        int size=fontSizes[index];

        if(size==-1)
            size=8;
        if(size==0)
            size=8;
        component.setFont(new Font(font.getFontName(),font.getStyle(),(int)(size*scale)));

        // Off-screen placement for painting skips invalidate and repaint.
        if(onScreen)
            component.invalidate();

        if(onScreen)
            component.repaint();
    }

    /**
     * Paints one page's components into g and then, if that page is the one in the container, puts
     * them back there. g is flipped vertically around containerY plus offsetY, the height of the
     * page last shown in the container.
     */
    public void paintPage(Graphics2D g,int pgnum,double scale,int rotation)
    {
        AffineTransform transform=g.getTransform();
        transform.scale(1,-1);
        transform.translate(0,-containerY-offsetY);
        g.setTransform(transform);

        // The container's children are removed first, and refreshPage below re-adds them after
        // painting.
        if(currentPage==pgnum&&container!=null)
            removeChildren(container);

        // For a page never built the index is -1; the array access throws, the catch below logs it
        // and nothing is painted.
        int index=firstIndexByPage[pgnum];
        try
        {
            Component[] components=getComponents(pgnum);
            if(components!=null)
            {
                // Adding a component to this panel detaches it from any other parent, since an AWT
                // component has at most one parent.
                JPanel stubPanel=new JPanel();
                do
                {
                    if(pageNumbers[index]!=pgnum)
                        break;

                    Component component=components[index];
                    if(component!=null&&component.isVisible())
                    {
                        stubPanel.add(component);
                        paintComponent(g,index,component,rotation);
                        stubPanel.remove(component);
                    }
                    index++;
                    if(index==pageNumbers.length)
                        break;
                }while(true);
            }
        }
        catch(Throwable t)
        {
            // Any failure while painting is logged and the rest of the page is skipped, but the
            // container is still refreshed below.
            AtDebug.debug(t);
        }

        if(currentPage==pgnum)
        {
            if(container!=null)
            {
                // Uses the stored screen scale, not the scale argument, because painting left
                // every component's bounds at scale 1.
                refreshPage(pgnum,container,this.scale,rotation);
                if(container instanceof Component)
                    ((Component)container).invalidate();
            }
        }
    }

    /**
     * Draws one component at its page position. An editable combo box is switched to non-editable
     * for the paint and restored afterwards, and its first child is painted first in the same way,
     * at the combo's own rectangle.
     */
    private void paintComponent(Graphics2D g,int index,Component component,int rotation)
    {
        if(component!=null)
        {
            boolean forcedEditable=false;
            if(component instanceof JComboBox)
            {
                if(((JComboBox)component).isEditable())
                {
                    forcedEditable=true;
                    ((JComboBox)component).setEditable(false);
                }
                if(((JComboBox)component).getComponentCount()>0)
                    paintComponent(g,index,((JComboBox)component).getComponent(0),rotation);
            }

            // Painting always lays the component out at scale 1 with onScreen false, so the x
            // shift by minX is not applied, and unturned: g is the page's own space, which
            // renderPage has already turned.
            placeComponent(1,0,index,component,false);
            // Lays out the children (a combo box's button) of a component that is never shown.
            component.doLayout();
            AffineTransform xform=g.getTransform();
            // The translation removes offsetX and adds back yShift; for example, x1 50 with
            // offsetX 10 gives bounds.x 60 and a translation of 50.
            g.translate(component.getBounds().x-offsetX,component.getBounds().y+yShift);
            component.paint(g);
            g.setTransform(xform);

            if(forcedEditable)
                ((JComboBox)component).setEditable(true);
        }
    }

    /**
     * Removes one leading slash, so "/S" becomes "S" and "//S" becomes "/S"; other strings come
     * back unchanged.
     */
    String stripSlash(String s)
    {
        if(s.indexOf("/")==0)
            return s.substring(1);
        else
            return s;
    }

    /**
     * An ImageIcon that reports the size set through setDimensions, -1 for each dimension until it
     * is called.
     */
    class SizedImageIcon extends ImageIcon implements Icon
    {
        private int width=-1;
        private int height=-1;
        private Image image=null;

        public SizedImageIcon(Image image)
        {
            super();
        }

        public void setDimensions(int width,int height)
        {
            this.width=width;
            this.height=height;
        }

        public int getIconHeight()
        {
            return this.height;
        }

        public int getIconWidth()
        {
            return this.width;
        }

        /**
         * Draws nothing while image is null; otherwise draws at the set size when both dimensions
         * are positive, else at the image's own size, anchored at 0,0 rather than x,y.
         */
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            if(image==null)
                return;
            if(c.isEnabled())
                g.setColor(c.getBackground());
            else
                g.setColor(Color.gray);

            if(width>0&&height>0)
                g.drawImage(image,0,0,width,height,null);
            else
                g.drawImage(image,0,0,null);

            g.translate(-x, -y);
        }
    }

}
