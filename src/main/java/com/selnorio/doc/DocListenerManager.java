/*
 * Keeps a document's listeners in a list guarded by this object's lock and passes each event on to
 * them. Notification works on a copied array of the listeners, so the listeners run outside the
 * lock.
 */
package com.selnorio.doc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a document and hands each event to all of them, in the order they were
 * added.
 */
public class DocListenerManager implements Serializable {

    private final List<DocListener> listeners = new ArrayList<DocListener>();

    public synchronized void addDocListener(DocListener listener) {
        // A null or an already added listener is ignored, so each listener hears an event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeDocListener(DocListener listener) {
        listeners.remove(listener);
    }

    public synchronized void removeAllDocListeners() {
        listeners.clear();
    }

    public synchronized int getDocListenerCount() {
        return listeners.size();
    }

    public synchronized DocListener[] getDocListeners() {
        return listeners.toArray(new DocListener[listeners.size()]);
    }

    public void notifyDocListeners(DocEvent event) {
        // A listener may add or remove listeners while it is being told; the change applies from
        // the next event.
        for (DocListener listener : getDocListeners()) {
            listener.docEventOccurred(event);
        }
    }
}
