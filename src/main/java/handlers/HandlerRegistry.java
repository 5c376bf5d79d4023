/*
 * Adds a handler; EventRelay keeps it, while DefaultHandlerRegistry drops it.
 */
package handlers;

public interface HandlerRegistry {
    void register(EventHandler handler);
}
