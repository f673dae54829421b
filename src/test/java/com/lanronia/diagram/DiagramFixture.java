package com.lanronia.diagram;

import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.example.Example;
import com.lanronia.diagram.part.AbstractContainerNodePart;
import com.lanronia.diagram.part.RootQueryPart;
import com.lanronia.diagram.ui.editor.DiagramGraphicalViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Test helper: the example's viewer (as the host joins the plug-in) over the example model, in a shown shell.
 */
public class DiagramFixture {
	private static int databases;

	public final Shell shell;
	public final RootQuery model;
	public final DiagramGraphicalViewer viewer;

	public DiagramFixture() throws Exception {
		this(Example.createModel());
	}

	public DiagramFixture(RootQuery model) throws Exception {
		this.model = model;
		shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout());
		shell.setSize(1000, 700);
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(2, false));
		shell.open();
		viewer = Example.createViewer(composite, model, Example.createDatabase("test" + databases++));
		spin();
	}

	/** Runs the event loop until it is idle twice, so asynchronous layouts and updates are done. */
	public static void spin() {
		Display display = Display.getDefault();
		for (int i = 0; i < 2; i++) {
			while (display.readAndDispatch()) {
				// pending events and asyncExec runnables
			}
		}
	}

	public RootQueryPart root() {
		return (RootQueryPart) viewer.getContents();
	}

	public IAction action(String id) {
		return viewer.getActionRegistry().getAction(id);
	}

	/** Runs the registered action and waits for its deferred layout. */
	public void run(String id) {
		action(id).run();
		spin();
	}

	/** The container part showing the node of this name (toString of the model, e.g. "HR.EMP" or "S"), at any depth. */
	public AbstractContainerNodePart part(String name) {
		for (AbstractContainerNodePart part : nodeParts()) {
			if (name.equals(part.getModel().toString())) {
				return part;
			}
		}
		return null;
	}

	public List<AbstractContainerNodePart> nodeParts() {
		List<AbstractContainerNodePart> parts = new ArrayList<AbstractContainerNodePart>();
		collect(root(), parts);
		return parts;
	}

	private static void collect(EditPart parent, List<AbstractContainerNodePart> parts) {
		for (Object child : parent.getChildren()) {
			if (child instanceof AbstractContainerNodePart) {
				parts.add((AbstractContainerNodePart) child);
				collect((EditPart) child, parts);
			}
		}
	}

	public void dispose() {
		shell.dispose();
		spin();
	}
}
