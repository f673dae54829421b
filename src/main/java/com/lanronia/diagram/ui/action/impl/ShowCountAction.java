/*
 * Shows or hides row counts on the query diagram and, when showing, computes them against the
 * database in a background job. A plain toggle passes through a confirmation preference. A forced
 * run sets a given visibility. Both schedule one shared Job, whose arguments travel through fields
 * set just before scheduling. The job updates the model's show-count flag, the hover manager and
 * the figure, then gathers nodes and relationships for a worker thread. That thread counts them on
 * one pooled connection while the job polls for cancellation. Afterwards the action refreshes its
 * label and enablement, and a successful run repaints the figure.
 */
package com.lanronia.diagram.ui.action.impl;

import com.lanronia.dboptimizer.core.connection.IConnectionPool;
import com.lanronia.dboptimizer.core.connection.IConnectionPoolProvider;
import com.lanronia.diagram.emf.ContainerNode;
import com.lanronia.diagram.emf.Relationship;
import com.lanronia.diagram.emf.RootQuery;
import com.lanronia.diagram.emf.RowCountObject;
import com.lanronia.diagram.ui.DiagramUIPlugin;
import com.lanronia.diagram.ui.action.AbstractRefreshableAction;
import com.lanronia.diagram.ui.action.ActionConstants;
import com.lanronia.diagram.ui.action.Messages;
import com.lanronia.diagram.ui.figures.RootQueryFigure;
import com.lanronia.diagram.ui.hover.DiagramHoverInformationControlManager;
import com.lanronia.diagram.ui.icons.ETIconManager;
import com.lanronia.diagram.ui.icons.ETSharedImageEnum;
import com.lanronia.diagram.ui.preferences.DiagramPreferences;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

public class ShowCountAction extends AbstractRefreshableAction implements UpdateAction {
	private final IConnectionPoolProvider connectionPoolProvider;
	/**
	 * Created on the first request and reused for every later one, so its listener is attached
	 * only once.
	 */
	private Job countJob;
	private IPreferenceStore preferenceStore;
	private DiagramHoverInformationControlManager fHoveringControlManager;
	/**
	 * Set by runWithoutConfirm() to bypass the prompt and the toggle in the job. The job's finally
	 * block resets it to false.
	 */
	private boolean runWithoutConfirm;
	// arguments of the most recent request, read by the shared count job
	private int countType;
	/**
	 * Null for REGULAR runs. For FORCE runs it holds the visibility to apply.
	 */
	private Boolean countForceShow;
	/**
	 * REGULAR goes through the toggle logic in the job. FORCE writes countForceShow straight into
	 * the model.
	 */
	private static final int REGULAR = 0;
	private static final int FORCE = 1;
	

	public ShowCountAction(EditPartViewer viewer, IConnectionPoolProvider connectionPoolProvider, DiagramHoverInformationControlManager fHoveringControlManager) {
		super(Messages.ShowCount, AS_UNSPECIFIED, ETIconManager.getPluginImageDescriptor(ETSharedImageEnum.NOTFOUND), viewer);
		this.connectionPoolProvider = connectionPoolProvider;
		this.fHoveringControlManager = fHoveringControlManager;
		
		setId(ActionConstants.SHOW_HIDE_COUNT);
		preferenceStore = DiagramUIPlugin.getDefault().getPreferenceStore();
		String shouldConfirmCount = preferenceStore.getString(DiagramPreferences.SHOULD_CONFIRM_COUNT);
		// An empty stored value is replaced by the default and written back, so doRun and update
		// read a real value later.
		if (StringUtils.isEmpty(shouldConfirmCount)){
			shouldConfirmCount = DiagramPreferences.SHOULD_CONFIRM_COUNT_DEFAULT;
			preferenceStore.setValue(DiagramPreferences.SHOULD_CONFIRM_COUNT, DiagramPreferences.SHOULD_CONFIRM_COUNT_DEFAULT);
		}
		// Enabled only with a root query part that has children and a preference other than
		// "never". update() applies the same rule again.
		setEnabled(getRootQueryPart() != null && !getRootQueryPart().getChildren().isEmpty() && !"never".equals(shouldConfirmCount));
	}

	private void doRun(){
		if(getRootQueryPart() != null) {
			boolean startCountJob = false;
			String shouldConfirmCount = preferenceStore.getString(DiagramPreferences.SHOULD_CONFIRM_COUNT);
			// Asking is reserved for showing hidden counts. Hiding counts, or a runWithoutConfirm
			// call, schedules the job directly. A value such as "never" starts nothing.
			if (!isRevealed() && !runWithoutConfirm){
				if ("always".equals(shouldConfirmCount)){
					startCountJob = true;
				} else if ("prompt".equals(shouldConfirmCount)){
					// If the toggle is checked, the dialog stores its "always" or "never" answer
					// under the same preference key that later runs and update() read.
					MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoCancelQuestion(Display.getDefault().getActiveShell(), Messages.ShowCountAction_1,Messages.ShowCountAction_2,Messages.ShowCountAction_3, false, preferenceStore, DiagramPreferences.SHOULD_CONFIRM_COUNT);
					// No and Cancel start nothing.
					if (dialog.getReturnCode() == IDialogConstants.YES_ID){
						startCountJob = true;
					}
				}
			} else {
				startCountJob = true;
			}
			if (startCountJob){
				Job count = getCountJob(REGULAR, null);
				count.schedule();
			}
		}
			
	}

	public void doRun(Boolean forceShow) {
		// Null means an ordinary toggle through the confirmation path. Any other value schedules a
		// FORCE run at once, without a prompt.
		if (forceShow == null){
			doRun();
		} else {
			Job count = getCountJob(FORCE, forceShow);
			count.schedule();
		}
	}
	
	
	/**
	 * The job is built only once, so each request passes its arguments through fields instead of
	 * the closure. Two requests made before the job starts leave only the second one's arguments.
	 */
	private Job getCountJob(final int type, final Boolean forceShow){
		countType = type;
		countForceShow = forceShow;
		if(countJob == null) {
			countJob = new Job(Messages.ShowCountAction_1) {
				protected IStatus run(IProgressMonitor monitor) {
					// The arguments are copied when the run starts, so the rest of the run works
					// with one consistent pair.
					final int type = countType;
					final Boolean forceShow = countForceShow;
					try {
						monitor.beginTask(Messages.ShowCountAction_1, IProgressMonitor.UNKNOWN);
						RootQuery query = (RootQuery)getRootQueryPart().getModel();
						boolean isRevealed = isRevealed();
						// In a regular run the visibility flips: hidden counts become shown and
						// the model is set to true, and the reverse. With runWithoutConfirm the
						// model is left untouched, so counts already shown are recomputed.
						if (!runWithoutConfirm){
							isRevealed = !isRevealed;
							query.setShowCount(isRevealed);
						}
						
						// FORCE writes forceShow into the model, and the counting below follows it.
						if (type == FORCE){
							query.setShowCount(forceShow);
							isRevealed = forceShow;
						}
							

						fHoveringControlManager.setShowCountInformation(type == FORCE ? forceShow : isRevealed);
						((RootQueryFigure)getRootQueryPart().getFigure()).setCountVisible(type == FORCE ? forceShow : isRevealed);
						if(isRevealed) {
							// Holds nodes and relationships in the order they will be counted.
							List<RowCountObject> objList = new ArrayList();

							// collect every node together with its relationships, each only once
							for (ContainerNode databaseObject : query.getContainerNodes(true, true, true, true)) {
								if(databaseObject != null) {
									objList.add(databaseObject);
									// A relationship from A to B appears in A's source list and in
									// B's target list, but the contains check adds it once. Nodes
									// are added without that check.
									for (Relationship relationship : databaseObject.getSourceRelationships()) {
										if(relationship != null && !objList.contains(relationship)) {
											objList.add(relationship);
										}
									}
									for (Relationship relationship : databaseObject.getTargetRelationships()) {
										if(relationship != null && !objList.contains(relationship)) {
											objList.add(relationship);
										}
									}
								}
							}
							
							IConnectionPool connectionPool = connectionPoolProvider.getConnectionPool();
							// With no pool, or after cancellation, nothing is counted, but the
							// visibility changes above remain.
							if(connectionPool != null && !monitor.isCanceled()) {
								String uniqueIdentifier = connectionPoolProvider.getDatasource().getUniqueIdentifier();
								CancelingThread cancelingThread = new CancelingThread(objList, connectionPool, uniqueIdentifier, query);
								cancelingThread.start();
								// Polls every 250 ms. When the monitor is canceled the loop ends
								// without waiting for the thread, and interrupts only restart the
								// wait.
								while(!monitor.isCanceled() && cancelingThread.isAlive()) {
									try {
										Thread.sleep(250);
									} catch(InterruptedException e) {
									}
								}
								
								// Stops the worker before its next object. After a normal finish
								// the flag has no effect.
								cancelingThread.canceled = true;
							}

						}
					} catch(Exception e) {
						// An error status is returned, so the listener skips the repaint. The
						// finally block still runs.
						return new Status(IStatus.ERROR, DiagramUIPlugin.PLUGIN_ID, IStatus.ERROR, e.getMessage(), e);
					} finally {
						monitor.done();
						// Refreshes the label and icon from the new model flag. It also clears
						// runWithoutConfirm, so the next plain run asks again.
						update();
						runWithoutConfirm = false;
					}

					return Status.OK_STATUS;
				}
			};
			countJob.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event) {
					IStatus jobResult = event.getResult();
					if(jobResult.isOK()) {
						// asyncExec moves the repaint onto the UI thread.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								getRootQueryPart().getFigure().repaint();
							}
						});
					}
				}
			});
		}
		
		return countJob;
		
	}
	
	/**
	 * The flag is set before run(). doRun and the count job both read it, and the job clears it
	 * when it finishes.
	 */
	public void runWithoutConfirm(){
		runWithoutConfirm = true;
		run();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.ui.actions.UpdateAction#update()
	 */
	public void update() {
		String shouldConfirmCount = preferenceStore.getString(DiagramPreferences.SHOULD_CONFIRM_COUNT);
		setEnabled(getRootQueryPart() != null && !getRootQueryPart().getChildren().isEmpty() && !"never".equals(shouldConfirmCount));
		// The label and icon name the opposite of the current state: Hide while counts are shown.
		setText(isRevealed() ? Messages.HideCount : Messages.ShowCount);
		setImageDescriptor(ETIconManager.getPluginImageDescriptor(isRevealed() ? ETSharedImageEnum.HIDE_COUNT : ETSharedImageEnum.SHOW_COUNT));
	}

	private boolean isRevealed() {
		boolean isRevealed = false;
		// Returns false when there is no root query part.
		if(getRootQueryPart() != null) {
			RootQuery query = (RootQuery) getRootQueryPart().getModel();
			isRevealed = query.isShowCount();
		}
		return isRevealed;
	}
	
	/**
	 * Runs the setup statements, counts each object, runs the cleanup statements and returns the
	 * connection, all on a single checked-out connection.
	 */
	private static class CancelingThread extends Thread {
			private final List<RowCountObject> objList;
			private final IConnectionPool connectionPool;
			private final String uniqueIdentifier;
			private final RootQuery query;
			/**
			 * Volatile, because the job thread writes it while this thread reads it.
			 */
			private volatile boolean canceled;
			 
			public CancelingThread(List<RowCountObject> objList,  IConnectionPool connectionPool, String uniqueIdentifier, RootQuery query) {
				this.objList = objList;
				this.connectionPool = connectionPool;
				this.uniqueIdentifier = uniqueIdentifier;
				this.query = query;
			}
		 
			/**
			 * The first SQLException stops the remaining statements and yields false; the
			 * statement is closed either way.
			 */
			private boolean executeStatements(Connection connection, List<String> listOfStatements){
				try (Statement stmt = connection.createStatement()) {
					for(String setupStatement : listOfStatements) {
						stmt.execute(setupStatement);
					}
					// An empty statement list also yields true.
					return true;
				} catch(SQLException e) {
					return false;
				}
			}
			
			@Override
			public void run() {
				Connection connection = connectionPool.checkoutConnection();
				// A null connection means no setup, no counting and no cleanup.
				if (connection!= null){
					try {
						boolean prepared = executeStatements(connection, query.getSetupStatements());
						for(RowCountObject rowCountObject : objList) {
							// Cancellation is checked only between objects; a failed setup counts nothing.
							if(canceled || !prepared) {
								break;
							}
							rowCountObject.generateRowCount(connection, uniqueIdentifier);
						}
						// Cleanup runs even after a failed setup or a cancellation, and its result
						// is ignored.
						executeStatements(connection, query.getCleanupStatements());
					} finally {
						connectionPool.checkinConnection(connection);
					}
				}
			}
		
	}
	
}
