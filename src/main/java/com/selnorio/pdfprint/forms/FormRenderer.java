/*
 * Contract for placing form-field components on a page view: refreshPage adds them, setScale
 * re-places them, and paintPage draws them into a Graphics2D.
 */
package com.selnorio.pdfprint.forms;

import com.selnorio.pdfprint.objects.BoxSource;

import java.awt.Component;
import java.awt.Graphics2D;

public interface FormRenderer extends BoxSource
{
    public void removeChildren(Object pageBean);

    public void refreshPage(int pgnum,Object component,double scale,int rotation);

    public void setScale(double scale,int rotation);

    public Component[] getComponents(int pgnum);

    public void paintPage(Graphics2D g,int pgnum,double scale,int rotation);
}
