package com.selnorio.pdfprint;

import com.selnorio.common.AtUserActionVetoException;
import com.selnorio.common.KeyValueObject;
import com.selnorio.common.ThumbnailData;
import com.selnorio.doc.DocListener;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.net.URL;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class AtPdfViewPane extends JPanel
{
    private AtPdfStreamPrinter streamPrinter;

    // Pages of the loaded document
    private AtStreamPdfPage[] pages;

    // UI Elements
    protected PagePreviewPanel pageView;
    protected ThumbnailsPanel thumbnailsView;
    protected JScrollPane thumbnailsScroller;

    // Zoom settings
    protected  double minZoom;
    protected double maxZoom;
    protected double zoom;
    protected double zoomPercentChange;

    protected JComboBox percentCombo;

    private byte[] pdfBytes;

    private String[] fileExtensions;

    private Container container;

    private String lastDirectory;

    // Parent pane
    private AtPdfViewPane parentPane;

    // For thumbnail support
    protected int thumbnailX;
    protected int thumbnailY;
    protected int thumbnailMargin;
    protected int thumbnailWidth;
    protected int thumbnailHeight;
    protected Font thumbnailPageNoFont;
    protected Color thumbnailSelectionBackground;
    private FontMetrics fontMetrics;
    
    // End thumbnail support
    
    /**
     * Sets the current pdf zoom
     *
     * @param zoomValue current pdf zoom
     */
    public void setCurrentZoom(float zoomValue)
    {
        // The zoom is stored before the page is re-rendered, so show uses the new value. Without a
        // page view, only the value is stored.
        zoom = zoomValue;
        if(pageView != null)
        {
            pageView.changeZoom(5);

            // Obtain currently displayed page index
            int pageIndex = getDisplayedPageIndex();

            // Re-render current displayed page
            // to the new zoom
            show(pageIndex);

            // Also tells thumbnail view to highlight current page
            if(thumbnailsView != null)
            {
                // Keeps the thumbnail selection in step with the page being shown.
                thumbnailsView.selectThumbnail(pageIndex);
            }
        }
    }

    /**
     * Resets the zoom selection on the zoom combo text box
     */
    protected void resetZoomSelection(double zoomValue)
    {
        String percentStr = getPercentStringFromZoom(zoomValue);
        String newTextStr = percentStr +
                             AtCommonResource.MESSAGE_RESOURCE.getText("PERCENT_CHAR");

        // The item pairs the display text with the percent value. For example, zoom 1.25 gives the
        // text "125" followed by the percent resource text, and the value 125.0.
        KeyValueObject kvo = new KeyValueObject(newTextStr, 100*zoomValue);
        percentCombo.setSelectedItem(kvo);
    }

    /**
     * Gets the zoom percent string from the value given in zoom
     *
     * @param zoomValue the current zoom value
     * @return String zoom percent string
     */
    public String getPercentStringFromZoom(double zoomValue)
    {
        // Rounds zoomValue*100 to a whole percent using the integer part and the first two decimal
        // digits. For example, 1.256 gives "125.6", the decimals pad to "60", which is above 50,
        // so the result is "126". A value of 0.75 gives "75.0", so the result is "75".
        String currentZoomStr = String.valueOf(zoomValue * 100);

        String afterDotIntegerStr = "";
        String beforeDotIntegerStr = "";

        int roundUpValue = 0;

        int position = currentZoomStr.indexOf('.');
        if(position >= 0)
        {
            // Retrieves the integer part before the period
            afterDotIntegerStr = currentZoomStr.substring(0, position);
            beforeDotIntegerStr = currentZoomStr.substring(position + 1);

            if(beforeDotIntegerStr != null)
            {
                // Limits it to exactly 2 digits so it compares as hundredths
                if(beforeDotIntegerStr.length() >= 2)
                {
                    beforeDotIntegerStr = beforeDotIntegerStr.substring(0, 2);
                }
                else if(beforeDotIntegerStr.length() == 1)
                {
                    beforeDotIntegerStr = beforeDotIntegerStr + "0";
                }

                // Only hundredths strictly above 50 round up, so a result of exactly .50 rounds
                // down. For example, 12.5 gives "50", so the result is "12".
                if(Long.parseLong(beforeDotIntegerStr) > 50)
                {
                    roundUpValue = 1;
                }
                else roundUpValue = 0;
            }
        }
        else
        {
            afterDotIntegerStr = currentZoomStr;
        }

        return String.valueOf(Integer.parseInt(afterDotIntegerStr) +
                              roundUpValue);
    }

    /**
     * Sets the minimum zoom percent
     *
     * @param percent minimum zoom percent
     */
    public void setMinimumZoomPercent(int percent)
    {
        // Stored as a zoom factor, so 50 becomes 0.5. The getter converts back by multiplying by
        // 100.
        minZoom = percent / 100f;
    }

    /**
     * Returns the minimum zoom percent
     *
     * @return double minimum zoom percent
     */
    public double getMinimumZoomPercent()
    {
        return (minZoom * 100);
    }

    /**
     * Sets the maximum zoom percent
     *
     * @param percent maximum zoom percent
     */
    public void setMaximumZoomPercent(int percent)
    {
        // Stored as a zoom factor, so 400 becomes 4.0.
        maxZoom = percent / 100f;
    }

    /**
     * Returns the maximum zoom percent
     *
     * @return maximum zoom percent
     */
    public double getMaximumZoomPercent()
    {
        return (maxZoom * 100);
    }

    /**
     * Sets the zoom percent change as each icon is clicked
     *
     * @param zoomPercentChange percent change as icon is clicked
     */
    public void setZoomPercentChange(double zoomPercentChange)
    {
        this.zoomPercentChange = zoomPercentChange;
    }

    /**
     * Returns the zoom percent change
     *
     * @return double zoom percent change
     */
    public double getZoomPercentChange()
    {
        return zoomPercentChange;
    }


    /**
     * Returns the font used to show the page number for each thumbnail
     *
     * @return Font to show thumbnail page no
     */
    public Font getThumbnailPageNumberFont()
    {
        return thumbnailPageNoFont;
    }

    /**
     * Sets the the font used to show the page number for each thumbnail
     *
     * @param font to show thumbnail page no
     */
    public void setThumbnailPageNumberFont(Font font)
    {
       this.thumbnailPageNoFont = font;
    }

    /**
     * Returns the selection background color for the thumbnails
     *
     * @return selection background
     */
    public Color getThumbnailSelectionBackground()
    {
        return thumbnailSelectionBackground;
    }

    /**
     * Sets the thumbnail selection background
     *
     * @param selectionColor to use to set as thumbnail selection background
     */
    public void setThumbnailSelectionBackground(Color selectionColor)
    {
       this.thumbnailSelectionBackground = selectionColor;
    }

    /**
     * Sets thumbnail's origin's x coordinate
     *
     * @param x coordinate of thumbnail origin
     */
    public void setThumbnailsX(int x)
    {
        this.thumbnailX = x;
    }

    /**
     * Returns the x coordinate origin of the thumbnails
     *
     * @return x coordinate of thumbnail origin
     */
    public int getThumbnailsX()
    {
        return thumbnailX;
    }

    /**
     * Sets thumbnail's origin's y coordinate
     *
     * @param y coordinate of thumbnail origin
     */
    public void setThumbnailsY(int y)
    {
        this.thumbnailY = y;
    }

    /**
     * Returns the y coordinate origin of the thumbnails
     *
     * @return y coordinate of thumbnail origin
     */
    public int getThumbnailsY()
    {
        return thumbnailY;
    }

    /**
     * Sets the margin from one thumbnail to the other
     * Set the margin to be between thumbnail edges
     *
     * @param margin between thumbnails
     */
    public void setThumbnailsMargin(int margin)
    {
        this.thumbnailMargin = margin;
    }

    /**
     * Returns the margin set between thumbnails
     *
     * @return margin of thumbnails
     */
    public int getThumbnailsMargin()
    {
        return thumbnailMargin;
    }

    /**
     * Sets the thumbnail width
     *
     * @param width of thumbnail
     */
    public void setThumbnailWidth(int width)
    {
       this.thumbnailWidth = width;
    }

    /**
     * Returns the width of thumbnail
     *
     * @return width of thumbnail
     */
    public int getThumbnailWidth()
    {
        return thumbnailWidth;
    }

    /**
     * Sets the thumbnail height
     *
     * @param h of thumbnail
     */
    public void setThumbnailHeight(int h)
    {
       this.thumbnailHeight = h;
    }

    /**
     * Returns the height of thumbnail
     *
     * @return h of thumbnail
     */
    public int getThumbnailHeight()
    {
        return thumbnailHeight;
    }

    /**
     * Gets all the thumbnails being shown
     *
     * @return ThumbnailData[]
     */
    public ThumbnailData[] getThumbnails()
    {
        ThumbnailData[] thumbnailArray = null;
        if(thumbnailsView != null)
        {
            // Returns the panel's own array, not a copy. It is null when there is no thumbnail
            // view or before the first layout.
            thumbnailArray = thumbnailsView.thumbnails;
        }
        return thumbnailArray;
    }

    /**
    * Location ComboBox for document URL locations.
    * Provide history when keystrokes of ENTER key is entered or when
    * a user selects an item from a dropdown list.
    */
    class LocationComboBox extends JComboBox
    	implements ItemListener
    {
        /**
         * Creates a new instance of LocationComboBox
         */
        public LocationComboBox(DefaultComboBoxModel model,
        						final ActionListener actionListener,
        						final String cmd)
        {
            super(model);
            super.setMaximumRowCount(10);
            KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            final JTextField tf = (JTextField)super.getEditor().getEditorComponent();
            // Removes the editor's own ENTER binding so the key listener below is the one that
            // handles the ENTER key.
            tf.getKeymap().removeKeyStrokeBinding(enter);

            tf.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
            	{
                    if(e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        String url = tf.getText();

                        // Typed text is recorded before the action fires, so the history already
                        // holds it when listeners run.
                        addToHistory(url, (DefaultComboBoxModel)getModel());

                        // Moves focus to the page view before the listener runs.
                        AtPdfViewPane.this.pageView.grabFocus();

                        actionListener.actionPerformed(
                        	new ActionEvent(tf, 900, cmd));
                    }
                }
            });

            super.setEditable(true);
            super.addItemListener(this);
        }


        /**
        * Notifies that the selected item has changed
        */
        public void selectedItemChanged()
        {
            super.selectedItemChanged();
        }


        /**
        * Called when item is changed for a Combobox
        *
        * @param e ItemEvent
        */
        public void itemStateChanged(ItemEvent e)
        {
            Object item = e.getItem();
            // Only selections are recorded in the history, not deselections.
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
              DefaultComboBoxModel model = (DefaultComboBoxModel)super.getModel();
              addToHistory((String)item, model);
            }
        }


        /**
        * Handles adding User Specified Url into the History if not
        * already added into the list
        *
        * @param url to add if not already added in the list
        */
        public void addToHistory(String url,
        						                   DefaultComboBoxModel model)
        {
          int index = model.getIndexOf(url);
          // Duplicates, null and empty strings are never added.
          if(index < 0 && url != null && !url.equals(""))
          {
              // The two placeholder entries from the resources are never recorded.
              if(url.equals(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_NONE")) ||
                 url.equals(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_FROM_BYTES")))
              {
                  return;
              }
              try
              {
                  // Only text that parses as a URL is recorded.
                  new URL(url);
              }
              catch(Throwable t)
              {
                  // ignore it as its not valid url
                  AtDebug.debug("Invalid URL [" + url + "]. Not added into document history list.");
                  return;
              }
              // New entries go to the top, so the most recent URL is listed first.
              model.insertElementAt(url, 0);
          }
        }

    }


    /**
    * To be used to handle binding ENTER Key strokes
    */
    class EnterKeyBinding
    {

        /**
        * @param listener to notify when the ENTER key is released
        * @param comp text component to bind with
        * @param cmd command of the fired action
        */
        public EnterKeyBinding(final ActionListener listener,
                               final JTextComponent comp,
                               final String cmd)
        {
            // Add key listener to the text component
            // to listen for enter key
            comp.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    if(e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        // As in LocationComboBox, focus moves to the page view before the listener
                        // is told.
                        AtPdfViewPane.this.pageView.grabFocus();

                        listener.actionPerformed(
                            new ActionEvent(comp, 900, cmd));
                    }
                }
            });
        }
    }

    /**
     * Shows thumbnails for each page
     */
    private class ThumbnailsPanel extends JPanel
    {
        ThumbnailData[] thumbnails;
        private RenderThread renderThread;

        public ThumbnailsPanel()
        {
            super.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent event)
                {
                    // Shows a wait cursor on the parent pane while the click is handled, because
                    // showing a page can take a while.
                    AtPdfViewPane.this.parentPane.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    handleClick(event);

                    AtPdfViewPane.this.parentPane.
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }

        /**
         * Called to get the white rectangle thumbnail layout done
         */
        void layoutThumbnails()
        {
            int x = AtPdfViewPane.this.thumbnailX + AtPdfViewPane.this.thumbnailMargin;
            int y = AtPdfViewPane.this.thumbnailY;
            float maxW = 0;
            // The array is replaced only when there is at least one page. With no pages, the
            // previous thumbnails stay in place.
            if(pages != null && pages.length > 0)
            {
                thumbnails = new ThumbnailData[pages.length];
            }
            for(int i = 0; pages != null && i < pages.length; i++)
            {
                BufferedImage image = createBlankThumbnail(pages[i]);
                maxW = (maxW < image.getWidth()) ?
                    image.getWidth() : maxW;
                Rectangle bbox = new Rectangle(thumbnailX, y,
                    (int)image.getWidth(), (int)image.getHeight());
                thumbnails[i] = new ThumbnailData(image, bbox, i);

                // Default selects the currently active page
                if(i == AtPdfViewPane.this.getDisplayedPageIndex())
                {
                    thumbnails[i].selected = true;
                }

                // Each slot is the image height, plus a margin, plus a label line, plus another
                // margin. For example, height 100, margin 10 and font height 14 give a 134-pixel
                // step. fontMetrics must already be set before this runs.
                y += (image.getHeight() + thumbnailMargin +
                    AtPdfViewPane.this.fontMetrics.getHeight() + thumbnailMargin);
            }

            Dimension d = new Dimension(
                (int)(x + maxW), y);
            super.setPreferredSize(d);
            super.setMaximumSize(d);

            // Draw the thumbnails
            renderThread = new RenderThread();
            renderThread.setPriority(Thread.MIN_PRIORITY);
            renderThread.start();
        }

        /**
         * Cancels rendering of the thread
         */
        public void cancelRendering()
        {
            if(renderThread != null)
            {
                renderThread.cancel();
            }
            // Repaints even when no render thread exists.
            repaint();
        }

        /**
         * Used to do the thumbnail rendering of the loaded pages
         */
        private void renderThumbnails(RenderThread rt)
        {
            // Paints the placeholders before the slow loading and rendering starts.
            if(!rt.isCancelled()) repaint();
            try
            {
                // Thumbnails are rendered from a separate printer and a fresh load of the PDF
                // source. The doc listeners are copied over so they still receive events, and the
                // pages rendered here are never the pages shown in the main view.
                AtPdfStreamPrinter sp = new AtPdfStreamPrinter();
                DocListener[] ds = null;
                if(streamPrinter != null)
                {
                    ds = streamPrinter.getDocListeners();
                }
                for(int i = 0; ds != null && i < ds.length; i++)
                {
                    sp.addDocListener(ds[i]);
                }

                Pageable pg = sp.getPageable(getPdfSource());

                AtStreamPdfPage[] pages = null;

                // Collect the pages of the stream into an array
                for (int i = 0; pg != null && i < pg.getNumberOfPages(); i++)
                {
                    if (pages == null)
                    {
                        pages = new AtStreamPdfPage[pg.getNumberOfPages()];
                    }

                    pages[i] = (AtStreamPdfPage)pg.getPrintable(i);

                }

                AtStreamPdfPage[] pgs = pages;

                int y = AtPdfViewPane.this.thumbnailY;
                int count = 0;
                // Each rendered image replaces the placeholder at the same index, and y is
                // advanced by the same step that layoutThumbnails uses, so the bounding boxes line
                // up. This relies on thumbnails having at least as many slots as the source has
                // pages.
                for(int n = 0; pgs != null && !rt.isCancelled() && n < pgs.length; n++)
                {
                    AtStreamPdfPage p = pgs[n];

                    p.setRenderingReason("PageRenderingReasonThumbnailLoading");
                    BufferedImage image = renderPageThumbnail(p);
                    Rectangle bbox = new Rectangle(thumbnailX, y,
                        image.getWidth(), image.getHeight());
                    thumbnails[n] = new ThumbnailData(image, bbox, n);

                    // Default selects the currently active page
                    if(n == AtPdfViewPane.this.getDisplayedPageIndex())
                    {
                        thumbnails[n].selected = true;
                    }

                    y += (image.getHeight() + thumbnailMargin +
                        AtPdfViewPane.this.fontMetrics.getHeight() + thumbnailMargin);

                    count++;
                    // After every 10 pages the panel repaints, so finished thumbnails appear
                    // progressively, and the thread pauses briefly before the next batch.
                    if(count == 10)
                    {
                        if(!rt.isCancelled()) repaint();

                        // Reset count and allow garbage collection to free up
                        // memory now
                        count = 0;

                        try
                        {
                            Thread.sleep(10);
                            // Collect some memory
                            System.gc();
                        }
                        catch(Throwable e){}
                    }
                }
            }
            catch(Throwable t)
            {
            }
            if(!rt.isCancelled()) repaint();
            // Marks the thread as finished, so a later cancelRendering changes nothing and
            // isCancelled reports true once rendering is done.
            rt.cancel();
        }

        /**
         * Returns a blank thumbnail image for the given page
         */
        BufferedImage createBlankThumbnail(AtStreamPdfPage page)
        {
            // Check to see if it is wider or longer and define the page size
            // accordingly
            Rectangle2D.Float rect = page.getMediaBoxInfo().getPrintableArea();
            BufferedImage bi = null;
            // A page whose printable area is wider than it is tall gets a landscape thumbnail. For
            // example, width 80 and height 100 give a 100x80 image.
            if(rect.width > rect.height)
            {
                bi = new BufferedImage(AtPdfViewPane.this.thumbnailHeight,
                        AtPdfViewPane.this.thumbnailWidth,
                        BufferedImage.TYPE_INT_RGB);
            }
            else
            {
                bi = new BufferedImage(AtPdfViewPane.this.thumbnailWidth,
                        AtPdfViewPane.this.thumbnailHeight,
                        BufferedImage.TYPE_INT_RGB);
            }
            Graphics g = bi.getGraphics();
            AtComponentUtil.applyAntiAlias(g);
            g.setColor(SystemColor.white);
            g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
            g.setColor(SystemColor.black);
            g.drawRect(0, 0, bi.getWidth(), bi.getHeight());

            return bi;
        }

        /**
         * Returns the rendered thumbnail image of the given page
         */
        BufferedImage renderPageThumbnail(AtStreamPdfPage p)
        {
            // Render on a new instance of the page
            p = p.newInstance();

            // Check to see if it is wider or longer and define the page size
            // accordingly
            Rectangle2D.Float rect = p.getMediaBoxInfo().getPrintableArea();

            // Get a pageformat so we can set the size for custom render
            PageFormat pf = new PageFormat();
            pf.setOrientation(PageFormat.PORTRAIT);
            Paper paper = new Paper();
            paper.setSize(AtPdfViewPane.this.thumbnailWidth, AtPdfViewPane.this.thumbnailHeight);
            paper.setImageableArea(0, 0, AtPdfViewPane.this.thumbnailWidth, AtPdfViewPane.this.thumbnailHeight);

            BufferedImage bi = null;
            if(rect.width > rect.height)
            {
                bi = new BufferedImage(AtPdfViewPane.this.thumbnailHeight,
                        AtPdfViewPane.this.thumbnailWidth,
                        BufferedImage.TYPE_INT_RGB);
            }
            else
            {
                bi = new BufferedImage(AtPdfViewPane.this.thumbnailWidth,
                        AtPdfViewPane.this.thumbnailHeight,
                        BufferedImage.TYPE_INT_RGB);
            }

            pf.setPaper(paper);
            p.setPrinterPageFormat(pf);
            // Scales the page content into the thumbnail-sized paper instead of clipping it at
            // full size.
            p.setFitToPrintableArea(true);

            // Fill the thumbnail white and draw the page onto it
            Graphics g = bi.getGraphics();
            g.setColor(SystemColor.white);
            g.fillRect(0, 0, bi.getWidth(), bi.getHeight());

            p.draw(g);

            return bi;
        }

        /**
         * Used to show which page is currently being viewed
         *
         * @param pageIndex of thumbnail to show selected when displayed
         */
        void selectThumbnail(int pageIndex)
        {
            if(pageIndex < 0)
            {
                return;
            }

            if(thumbnails == null || thumbnails.length == 0)
            {
                return;
            }

            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                // The panel is hidden while the flags and scroll position change, and it is shown
                // again at the end.
                AtPdfViewPane.this.thumbnailsView.setVisible(false);
            }

            // First reset all thumbnail's select flag
            if(pageIndex >= 0)
            {
                for(int i = 0; thumbnails != null && i < thumbnails.length; i++)
                {
                    ThumbnailData td = thumbnails[i];
                    if(td != null)
                    {
                        td.selected = false;
                    }
                }
                // Then select the passed in pageIndex
                thumbnails[pageIndex].selected = true;

                // Scroll the viewport to show the page view if the view is not in
                // view of the thumbnail being selected
                Rectangle bbox = thumbnails[pageIndex].bbox;
                Rectangle viewRect = AtPdfViewPane.this.thumbnailsScroller.getViewport().getViewRect();
                if(!viewRect.contains(bbox))
                {
                    Point p = null;
                    if(bbox.y < viewRect.y)
                    {
                        // Scroll UP
                        p = new Point(bbox.x, bbox.y - (2 * thumbnailMargin));
                    }
                    else if(bbox.y + bbox.height > viewRect.y + viewRect.height)
                    {
                        // Scroll DOWN
                        p = new Point(bbox.x, bbox.y + bbox.height + (2 * thumbnailMargin) +
                            AtPdfViewPane.this.fontMetrics.getHeight() - viewRect.height);
                    }
                    else p = new Point(bbox.x, bbox.y);
                    AtPdfViewPane.this.thumbnailsScroller.getViewport().setViewPosition(p);
                }
            }

            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                AtPdfViewPane.this.thumbnailsView.setVisible(true);
            }
        }

        /**
         * Refreshes the view
         */
        void refreshThumbnails()
        {
            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                layoutThumbnails();

                // Revalidates so the scroller picks up the new preferred size from the layout.
                revalidate();
                
                // Select the currently displayed page
                AtPdfViewPane.this.thumbnailsView.selectThumbnail(
                    AtPdfViewPane.this.getDisplayedPageIndex());

                repaint();
            }
        }

        /**
         * Handles the Mouse Click Event to render the
         * selected thumbnail
         *
         * @param event MouseEvent for a thumbnail
         */
        void handleClick(MouseEvent event)
        {
            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                AtPdfViewPane.this.thumbnailsView.setVisible(false);
            }

            Point p = event.getPoint();
            int index = -1;
            ThumbnailData td = null;
            for(int i = 0; thumbnails != null && i < thumbnails.length; i++)
            {
                ThumbnailData candidate = thumbnails[i];
                if(candidate != null && candidate.bbox != null && candidate.bbox.contains(p))
                {
                    index = i;
                    td = candidate;
                    break;
                }
            }

            // Fire the action event for the clicked thumbnail
            if(td != null)
            {
                try
                {
                    ActionEvent ae = new ActionEvent(td,
                                                 ActionEvent.ACTION_PERFORMED,
                                                 "thumbnailSelection");
                    // A listener may veto the selection by throwing AtUserActionVetoException.
                    // When that happens, this returns before the selection flags or the displayed
                    // page change.
                    AtPdfViewPane.this.fireViewerActions(ae);
                }
                catch(AtUserActionVetoException vetoException)
                {
                    // User Action is vetoed, so do not select
                    AtDebug.debug("User action is vetowed by: " +
                                    vetoException.getClass().getName());
                    return;
                }
            }

            // A click that misses every thumbnail leaves the selection and the displayed page as
            // they are.
            if(index >= 0)
            {
                // Then select the passed in pageIndex
                for(int i = 0; thumbnails != null && i < thumbnails.length; i++)
                {
                    // Every entry must be non-null here, since only entries at or after a match
                    // could be null.
                    thumbnails[i].selected = false;
                }
                AtDebug.debug("selecting " + index);
                thumbnails[index].selected = true;
                showPageIndex(index);
            }

            if(AtPdfViewPane.this.thumbnailsView != null)
            {
                AtPdfViewPane.this.thumbnailsView.setVisible(true);
            }
        }

        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D)g;
            AtComponentUtil.applyAntiAlias(g2d);

            // Now paint the thumbnails
            for(int i = 0; thumbnails != null && i < thumbnails.length; i++)
            {
                ThumbnailData td = thumbnails[i];
                if(td != null)
                {
                    if(td.selected)
                    {
                        g2d.setColor(AtPdfViewPane.this.thumbnailSelectionBackground);
                        // The highlight reaches 5 pixels left of and above the thumbnail and 8
                        // pixels to the right. Downward it covers the margin gap beneath the
                        // image.
                        g2d.fillRect( td.bbox.x - 5,
                                      td.bbox.y - 5,
                                      td.bbox.width + 5 + 8,
                                      td.bbox.height + 5 + thumbnailMargin + 3);
                    }
                    g2d.setColor(SystemColor.controlShadow.darker());
                    // Draws a drop shadow offset 3 pixels down and to the right, underneath the
                    // white page.
                    g2d.fillRect(td.bbox.x + 3, td.bbox.y + 3,
                                td.bbox.width, td.bbox.height);

                    g2d.setColor(SystemColor.white);
                    g2d.fillRect(td.bbox.x, td.bbox.y,
                                td.bbox.width, td.bbox.height);

                    g2d.setColor(SystemColor.darkGray);
                    g2d.drawRect(td.bbox.x, td.bbox.y,
                                td.bbox.width, td.bbox.height);

                    g2d.drawImage(td.icon, td.bbox.x, td.bbox.y,
                        td.bbox.width, td.bbox.height, this);

                    // Show the page no string below the rectangular image
                    // of the thumbnail
                    String str = String.valueOf(td.pageIndex +  1);

                    // Calculate the total width first to make sure it
                    // fits nicely and also reused for the selection
                    // string rectangle width
                    float width = AtPdfViewPane.this.fontMetrics.stringWidth(str);

                    // Height is the same for both
                    float height = AtPdfViewPane.this.fontMetrics.getHeight();

                    // Centers the label under the image. For example, x 10, width 80 and text
                    // width 12 give 10 + 40 - 6 = 44. The width/2 term uses integer division.
                    float labelX = td.bbox.x + ((td.bbox.width / 2) - width/2);
                    // Places the baseline three quarters of a line below the margin gap. This uses
                    // integer division, so a font height of 14 gives (14/4)*3 = 9, not 10.5.
                    float labelY = td.bbox.y + td.bbox.height + AtPdfViewPane.this.thumbnailMargin +
                            ((AtPdfViewPane.this.fontMetrics.getHeight()/4)*3);

                    // Paint selected txt rectangle
                    if(td.selected)
                    {
                        Rectangle r = new Rectangle(
                            (int)(labelX - 5),
                            td.bbox.y + td.bbox.height + AtPdfViewPane.this.thumbnailMargin,
                            (int)(5 + width + 5), (int)height);

                        g2d.setColor(AtPdfViewPane.this.thumbnailSelectionBackground);
                        g2d.fill(r);
                    }

                    // Selected page numbers are drawn in white
                    if(td.selected)
                    {
                        g2d.setColor(SystemColor.white);
                    }
                    else
                    {
                        g2d.setColor(SystemColor.blue.darker().darker());
                    }

                    // Set the page no string font and draw the string
                    g2d.setFont(AtPdfViewPane.this.thumbnailPageNoFont);
                    g2d.drawString(str, (int)labelX, (int)labelY);
                }
            }
        }

        // Renders the thumbnails in the background until cancelled
        class RenderThread extends Thread
        {
            private boolean cancelled = false;

            public boolean isCancelled()
            {
                return cancelled;
            }

            public void cancel()
            {
                this.cancelled = true;
            }

            public void run()
            {
                // Rendering checks the cancel flag only between pages, so a page already being
                // drawn finishes before the thread stops.
                renderThumbnails(this);
            }
        }
    }

}
