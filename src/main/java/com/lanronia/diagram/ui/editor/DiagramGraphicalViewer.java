/*
 * GEF scrolling viewer that installs the custom update manager and tooltip helper, floats a
 * toolbar in the top-right corner of its canvas, sets an initial zoom for query contents, and can
 * render the diagram to an image. The toolbar is drawn over a background image copied from the
 * canvas at its location. Whenever the canvas scrolls, resizes, validates or is clicked,
 * refreshToolBar hides the toolbar and re-copies that background in a later event-loop turn before
 * showing it again. Each validation also refreshes the registered UpdateActions. setToolBar reads
 * the FigureCanvas, so the control must exist first. On unhook the toolbar, buffer image and
 * canvas GC are disposed.
 */
package com.lanronia.diagram.ui.editor;

import com.lanronia.diagram.emf.QueryContainer;
import com.lanronia.diagram.part.CustomScalableFreeformRootEditPart;
import com.lanronia.diagram.part.CustomZoomManager;
import com.lanronia.diagram.part.RelationshipPart;
import com.lanronia.diagram.part.RootQueryPart;
import com.lanronia.diagram.ui.figures.CustomPolylineConnection;
import com.lanronia.diagram.ui.figures.RootQueryFigure;
import com.lanronia.diagram.ui.util.CustomToolTipHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.ToolTipHelper;
import org.eclipse.draw2d.UpdateListener;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.gef.ui.parts.DomainEventDispatcher;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class DiagramGraphicalViewer extends ScrollingGraphicalViewer {

	/**
	 * Created lazily by getActionRegistry.
	 */
	private ActionRegistry fActionRegistry;
    private DomainEventDispatcher eventDispatcher;
    private DiagramToolBarManager toolBar;
    /**
     * Client area, toolbar size and toolbar top-left, refreshed by updateToolBarLocation and the
     * toolbar listener and read by the mouse-exit check and the background copy.
     */
    private Rectangle canvasClientArea;
    private Point toolBarSize;
    private Point toolBarLocation;
    /**
     * Canvas pixels under the toolbar, used as its background; replaced on each
     * updateToolBarBackground and disposed on unhook together with canvasGC.
     */
    private Image bufferImage;
    private GC canvasGC;
	
	/**
	 * Creates the toolbar control on the figure canvas and sizes it to its preferred size.
	 * toolBarLocation must be allocated before updateToolBarLocation, which changes it in place.
	 */
	public void setToolBar(DiagramToolBarManager manager) {
		toolBar = manager;
		toolBar.createControl(getFigureCanvas());
		toolBar.getControl().setBackground(getFigureCanvas().getBackground());
		toolBarSize = toolBar.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		toolBar.getControl().setSize(toolBarSize);
		toolBarLocation = new Point(0, 0);
		updateToolBarLocation();
		FigureCanvas canvas = getFigureCanvas();
  	    canvas.setHorizontalScrollBarVisibility(FigureCanvas.ALWAYS);
  	    canvas.setVerticalScrollBarVisibility(FigureCanvas.ALWAYS);
  	    setupToolBarListeners();
	}
	
	public ActionRegistry getActionRegistry() {
		if (fActionRegistry == null) {
			fActionRegistry = new ActionRegistry();
		}
		
		return fActionRegistry;
	}
	
	/**
	 * Updates all actions where the action is instance of UpdateAction
	 */
	protected void updateActions()
	{
		Iterator<?> itr = getActionRegistry().getActions();
		while (itr.hasNext()) {
			Object element = itr.next();
			if ( element instanceof UpdateAction ) {
				((UpdateAction)element).update();
			}
		}
		// Shows or hides the plan action on the floating toolbar.
		if (toolBar != null) {
			toolBar.update();
		}
	}
	
	/**
	 * Routes all canvas painting through CustomDeferredUpdateManager.customPaint instead of the
	 * default update manager.
	 */
	protected LightweightSystem createLightweightSystem() {
        return new CustomLightweightSystem();
	}

    private static final class CustomLightweightSystem extends LightweightSystem {
        public CustomLightweightSystem() {
	        setUpdateManager(new CustomDeferredUpdateManager());
        }
            
        /**
         * Lets the manager defer the painted area as a dirty region while a validation is running.
         */
        public void paint(GC gc) {
        	((CustomDeferredUpdateManager) getUpdateManager()).customPaint(gc);
        }
	}
	
    protected DomainEventDispatcher getEventDispatcher() {
    	return eventDispatcher;
    }
        
    /**
     * The dispatcher is kept in a field so getEventDispatcher can return it; its tooltip helper is
     * created on first request from the dispatcher's control.
     */
    @Override
    public void setEditDomain(EditDomain domain) {
        super.setEditDomain(domain);
        getLightweightSystem().setEventDispatcher(
            eventDispatcher = new DomainEventDispatcher(domain, this) {
            private ToolTipHelper toolTipHelper;
            
            @Override
            protected ToolTipHelper getToolTipHelper() {
                if (toolTipHelper == null) {
                    toolTipHelper = new CustomToolTipHelper(control);
                }
                return toolTipHelper;
            }
        });
    }

/**
 * For a QueryContainer with at least one container node, zoom is reset to 100% before the levels
 * are recomputed, then set to the smallest level, capped at 100%. Example: a computed minimum of
 * 0.6 shows the diagram at 60%, while 1.5 shows it at 100%.
 */
public void setContents(Object contents) {
    	
    super.setContents(contents);
        
        if(contents instanceof QueryContainer) {
			if (!((QueryContainer) contents).getContainerNodes(
					false, false, false, false).isEmpty()) {
            	CustomZoomManager zoomManager = (CustomZoomManager) ((CustomScalableFreeformRootEditPart) getRootEditPart()).getZoomManager();
            	zoomManager.setZoom(1.0);
            	zoomManager.initializeZoomLevels();
            	zoomManager.setZoom(zoomManager.getMinZoom());
            	if (zoomManager.getZoom() > 1.0) {
            		zoomManager.setZoom(1.0);
            	}      	 
             }
        }
    }
    
	@Override
	protected void hookControl() {
		super.hookControl();
		// Each validation pass refreshes the actions and the toolbar's plan item.
		getLightweightSystem().getUpdateManager().addUpdateListener(new UpdateListener() {
			
			public void notifyPainting(org.eclipse.draw2d.geometry.Rectangle damage, Map dirtyRegions) {
			}
			
			public void notifyValidating() {
				updateActions();
			}
		});
	}

	private void setupToolBarListeners() {
		// A changed item set changes the preferred size, so the toolbar is resized and re-anchored
		// to the right edge.
		toolBar.setUpdateListener(new IDiagramToolBarUpdateListener() {
			@Override
			public void toolBarManagerUpdated() {
				toolBarSize = toolBar.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
				toolBar.getControl().setSize(toolBarSize);
				updateToolBarLocation();
			}
		});
		FigureCanvas canvas = getFigureCanvas();
		// Dragging with the first button held hides the toolbar; mouseUp re-copies the background
		// and shows it again.
		canvas.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {		
				if((SWT.BUTTON1 == (e.stateMask & SWT.BUTTON1)) &&
					toolBar.getControl().isVisible()) {
					toolBar.getControl().setVisible(false);
				}
			}
		});
		canvas.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				refreshToolBar();
			}
			public void mouseUp(MouseEvent e) {
				if(!toolBar.getControl().isVisible()) {
					updateToolBarBackground();
				}
			}
		});
		
	    getLightweightSystem().getUpdateManager().addUpdateListener(new UpdateListener() {
			public void notifyValidating() {
				refreshToolBar();
			}
		
			public void notifyPainting(org.eclipse.draw2d.geometry.Rectangle damage, Map dirtyRegions) {
			}
		});
		canvas.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				updateToolBarLocation();
				refreshToolBar();
			}
		});
		// Exit is also reported when the pointer moves onto a child such as the toolbar control,
		// so only an exit point outside canvasClientArea hides the toolbar. Bounds are half-open:
		// with x=0 and width=500, e.x=500 counts as outside.
		canvas.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				if( (e.x < canvasClientArea.x) || 
					(e.y < canvasClientArea.y) ||
					(e.x >= canvasClientArea.x + canvasClientArea.width) ||
					(e.y >= canvasClientArea.y + canvasClientArea.height) ) {
					toolBar.getControl().setVisible(false);
				}
			}
			@Override
			public void mouseEnter(MouseEvent e) {
				// Re-entering shows a toolbar hidden by a drag or an exit, with fresh background
				// and action state.
				if(!toolBar.getControl().isVisible()) {
					updateToolBarBackground();
					updateActions();
				}
			}
		});
		// Scrolling changes the viewport range models, so the background under the toolbar must be
		// re-captured.
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateToolBarLocation();
				refreshToolBar();
			}
		};
		canvas.getViewport().getHorizontalRangeModel().addPropertyChangeListener(listener);
		canvas.getViewport().getVerticalRangeModel().addPropertyChangeListener(listener);
	}
	
	/**
	 * Queues the zoom action update with asyncExec on the default display, so it runs in a later
	 * event-loop turn, after this method returns.
	 */
	public void refreshActions()
	{
		Display.getDefault().asyncExec(new Runnable() 
		{
			public void run() { 
				    
				ZoomManager zoomManager = ((ScalableFreeformRootEditPart)getRootEditPart()).getZoomManager();
				((CustomZoomManager) zoomManager).updateZoomActions();
					    
		    	 
			} 
		});
	}
	
	/**
	 * Anchors the toolbar 2 pixels in from the top-right corner of the client area. Example:
	 * client area x=0, y=0, width=800 and a toolbar 120 wide give location (678, 2).
	 */
	private void updateToolBarLocation() {
		canvasClientArea = getFigureCanvas().getClientArea();
		toolBarLocation.x = canvasClientArea.x + canvasClientArea.width - toolBarSize.x - 2;
		toolBarLocation.y = canvasClientArea.y + 2;
		toolBar.getControl().setLocation(toolBarLocation);
	}
	
	/**
	 * Does nothing while hidden; otherwise it hides the toolbar so its own pixels are not copied,
	 * and re-captures and shows it in a later event-loop turn.
	 */
	private void refreshToolBar() {
		if(toolBar.getControl().isVisible()) {
			toolBar.getControl().setVisible(false);
            toolBar.getControl().getDisplay().asyncExec(new Runnable() {					
            	public void run() {
            		// the viewer may have been disposed, with its toolbar, before this runs
            		if (toolBar.getControl() != null) {
            			updateToolBarBackground();
            		}
            	}
			});
		}
	}
	
	/**
	 * canvasGC is created only on the first call, when no buffer exists yet; later calls reuse it
	 * and replace the previous image. copyArea copies the canvas pixels at the toolbar's rectangle
	 * into the new image, which becomes the toolbar background before it is shown.
	 */
	private void updateToolBarBackground() {
		if(bufferImage == null) {
			canvasGC = new GC(getFigureCanvas());
		}
		if(bufferImage != null) {
			bufferImage.dispose();
		}
 		bufferImage = new Image(toolBar.getControl().getDisplay(), toolBarSize.x, toolBarSize.y);
		canvasGC.copyArea(bufferImage, toolBarLocation.x, toolBarLocation.y);
		toolBar.getControl().setBackgroundImage(bufferImage);
		toolBar.getControl().setVisible(true);
	}
	
	/**
	 * Renders the whole diagram at 100% zoom, or at the zoom setZoomLevels picks when the extent
	 * exceeds the limits, into a new Image the caller must dispose. The parameters are height then
	 * width, and the viewer's zoom stays changed afterwards.
	 */
	public Image getDiagramImage(int maxHeight, int maxWidth) {
		  Control figureCanvas = this.getControl();
		  CustomZoomManager zoomManager = (CustomZoomManager) ((CustomScalableFreeformRootEditPart) getRootEditPart()).getZoomManager();
    	  zoomManager.setZoom(1.0);
	  
		  ScalableFigure scalableFigure = zoomManager.getScalableFigure(); 
    	  // Unioning with the origin keeps the space from (0,0): an extent at (50,40) of size
    	  // 200x100 yields 250x140.
    	  Dimension desired = ((FreeformFigure) scalableFigure)
    	  							.getFreeformExtent().getCopy()
    	  							.union(0, 0).getSize();
    	  if(desired.width > maxWidth || desired.height > maxHeight) {
    		  zoomManager.setZoomLevels(maxHeight, maxWidth);
    		  desired = ((FreeformFigure) scalableFigure)
			  						.getFreeformExtent().getCopy()
			  						.union(0, 0).getSize();
    	  }
    	  Display display = figureCanvas.getDisplay();
    	  Image img = new Image(display, desired.width, desired.height);
    	  GC imageGC = new GC(img);

    	  CustomSWTGraphics graphics = new CustomSWTGraphics(imageGC);
    	  scalableFigure.paint(graphics);
    	  // The graphics and its GC are released here; only the image outlives the call.
    	  graphics.dispose();
    	  imageGC.dispose();
  
    	  return img;
	}
	
	/**
	 * canvasGC exists exactly when a buffer image was made, so both are disposed together.
	 */
	@Override
	protected void unhookControl() {
		super.unhookControl();
		if(toolBar != null) {
			toolBar.dispose();
		}
		if(bufferImage != null) {
			bufferImage.dispose();
			canvasGC.dispose();
		}
	}
	
	/**
	 * Contents are cast to RootQueryPart; its root figure and each relationship's connection
	 * figure are disposed after the superclass handling.
	 */
	@Override
	protected void handleDispose(DisposeEvent e) {
		
		super.handleDispose(e);
		
		if(this.getContents() != null) {
			((RootQueryFigure)((RootQueryPart)this.getContents()).getFigure()).dispose();
			for(RelationshipPart relPart : ((RootQueryPart)this.getContents()).getAllRelationships()) {
				((CustomPolylineConnection)relPart.getFigure()).dispose();
			}
		}
				
	}
}
