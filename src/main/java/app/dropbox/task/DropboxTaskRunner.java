package app.dropbox.task;

import mic.app.gastosdiarios_clasico.dropbox.DropboxV7;

/**
 * Wraps one DropboxV7 action as a Runnable so a thread or executor can run it.
 */
public final class DropboxTaskRunner implements Runnable
{
	// selects which DropboxV7 action to run: 0 for the backup, anything else for the restore
	public final int operation;
	public final DropboxV7 dropbox;
	
	public DropboxTaskRunner(DropboxV7 dropbox, int operation)
	{
		this.operation=operation;
		this.dropbox=dropbox;
	}
	
	@Override public final void run()
	{
		// Both fields are final, so the action is fixed at construction.
		switch(operation)
		{
			case 0:
				DropboxV7.performBackup(dropbox);
				break;
			default:
				DropboxV7.performRestore(dropbox);
				break;
		}
	}
}
