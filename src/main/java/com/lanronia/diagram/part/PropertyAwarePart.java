/*
 * Base edit part that listens for EMF changes by adding itself as an adapter to its model and to
 * every object contained in it, and shows a hover tooltip over its figure. activate attaches
 * through setTarget and deactivate removes the part from the model and its whole containment tree
 * again. Subclasses override notifyChanged, whose base version is empty, and supply
 * getHoverToolTip.
 */
package com.lanronia.diagram.part;

import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public abstract class PropertyAwarePart extends AbstractGraphicalEditPart implements Adapter {

	protected DiagramHoverInformationControlManager fHoveringControlManager;
	
	public PropertyAwarePart(
			DiagramHoverInformationControlManager fHoveringControlManager) {
		super();
		this.fHoveringControlManager = fHoveringControlManager;
	}

    @Override
    public void activate() {
        // The adapter is attached before the superclass activates, so the part is listening once
        // activation completes.
        setTarget((EObject)getModel());
        super.activate();
    }

    @Override
    public void deactivate() {
        EObject query = (EObject)getModel();
        if (query.eAdapters() != null) {
            // setTarget attached the adapter to every contained object too.
            query.eAdapters().remove(this);
            // eAllContents walks the whole containment tree, matching the objects setTarget
            // registered on.
            TreeIterator<EObject> contents = query.eAllContents();
            while (contents.hasNext()) {
                contents.next().eAdapters().remove(this);
            }
        }
        super.deactivate();
    }    
    
    public Notifier getTarget() {
        return (Notifier)getModel();
    }
    
    /**
     * Returns false for every type, so adapter lookups by type never return this part.
     */
    public boolean isAdapterForType(Object type) {
        return false;
    }
    
    public void notifyChanged(Notification notification) {
    }
    
    public void setTarget(Notifier newTarget) {
        if (newTarget == null) {
            return;
        }
        
        
        // Only the null check uses the argument; the adapter is always attached to getModel() and
        // its contents.
        EObject query = (EObject)getModel();
        if (query.eAdapters() != null) {
            // The contains check keeps the part from being added twice. Only objects contained at
            // this moment are registered, and if the model already holds the adapter, its contents
            // are skipped.
            if (!query.eAdapters().contains(this)) {
                query.eAdapters().add(this);
                TreeIterator<EObject> contents = query.eAllContents();
                while (contents.hasNext()) {
                    EObject elem = contents.next();
                    elem.eAdapters().add(this);
                }        
            }
        }
    }
    
    /**
     * shows hover help for mouse inside figure
     *
     * @param newFigure - the figure
     */
    protected void addFigureMouseMotionListener(IFigure newFigure) {
        newFigure.addMouseMotionListener(new MouseMotionListener.Stub() {
            @Override
            public void mouseExited(MouseEvent me) {
                // Leaving the figure always hides the hover window.
                fHoveringControlManager.showInformation(false);
            }

            @Override
            public void mouseHover(MouseEvent me) {

                // The default allows the tooltip; subclasses may override the check to hide it
                // instead.
                if (isSafeToShowToolTip()) {
                	fHoveringControlManager.setText(getHoverToolTip());
                	fHoveringControlManager.showInformation(true);
                } else {
                	fHoveringControlManager.showInformation(false);
                }
            }
        });
    	
    }
    
    /**
     * Get the hover tool tip for the part.
     * @return the hover tool tip text
     */
    abstract protected String getHoverToolTip();
    
    /**
     * Is it safe to show the tooltip.
     * @return true if it is safe
     */
    protected boolean isSafeToShowToolTip() {
    	return true;
    }
    
}
