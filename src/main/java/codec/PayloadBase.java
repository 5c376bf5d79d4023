/*
 * Keeps a byte array given at construction; each subclass supplies its payload through getPayload.
 */
package codec;

/**
 * Holds a byte payload; subclasses give their payload through getPayload.
 */
abstract class PayloadBase {
    private final byte[] bytes;

    PayloadBase(byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] getPayload();
}
