/*
 * Callback contract for a value that arrives later: a Handler is given a Provider whose get
 * returns that value.
 */
package deferred;

/**
 * A value that becomes available later. Handlers passed to whenAvailable run once it is there
 * (at once if it already is).
 */
public interface DeferredProvider {

    void whenAvailable(Handler handler);

    interface Handler {
        void handle(Provider provider);
    }

    interface Provider {
        Object get();
    }
}
