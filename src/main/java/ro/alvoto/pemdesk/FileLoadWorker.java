/*
 * Background worker that holds a Main and the files it was given. doInBackground delegates to
 * compute, which returns null here, and done is an empty hook.
 */
package ro.alvoto.pemdesk;

import java.io.File;

import javax.swing.SwingWorker;

public class FileLoadWorker extends SwingWorker {
	File[] files;
	final Main main;

	public FileLoadWorker(final Main main, File[] files) {
		this.main = main;
		this.files = files;
	}

	public Void compute() {
		return null;
	}

	public void done() {
	}

	@Override
	public Object doInBackground() {
		return compute();
	}
}
