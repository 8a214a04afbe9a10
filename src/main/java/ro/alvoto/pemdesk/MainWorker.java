/*
 * Background worker bound to a Main. doInBackground delegates to compute for subclasses to
 * override, and done is an empty hook.
 */
package ro.alvoto.pemdesk;

import javax.swing.SwingWorker;

public class MainWorker extends SwingWorker {
	final Main main;

	public MainWorker(final Main main) {
		this.main = main;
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
