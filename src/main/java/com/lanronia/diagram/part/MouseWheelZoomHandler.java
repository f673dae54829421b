/*
 * Turns mouse wheel scrolling into zoom steps on the viewer's ZoomManager, through one shared
 * stateless instance.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.ui.editor.DiagramGraphicalViewer;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.widgets.Event;

public final class MouseWheelZoomHandler  implements MouseWheelHandler {
    
    /** singleton handler */
    public static final MouseWheelHandler SINGLETON = new MouseWheelZoomHandler();
    
    /**
     * Hidden constructor.
     */
    private MouseWheelZoomHandler() {
        //disallow new instances of handler
    }
    
    public void handleMouseWheel(Event event, EditPartViewer viewer) {
        if (viewer != null) {

            // The manager is found as a viewer property keyed by the ZoomManager class name
            // string; without it the event is left unhandled.
            ZoomManager manager = (ZoomManager) viewer.getProperty(ZoomManager.class.toString());
            if (manager != null) {
                // A positive count (wheel forward) zooms in; zero or negative zooms out.
                if (event.count > 0) {
                    manager.zoomIn();
                } else {
                    manager.zoomOut();
                }
                // Clearing doit stops the widget's normal scrolling for this event.
                event.doit = false;
                // Lets this viewer update its actions after the zoom level changes.
                if (viewer instanceof DiagramGraphicalViewer) {
                    ((DiagramGraphicalViewer)viewer).refreshActions();
                }
            }
        }
    }
}
