/*
 * Passes its bytes to PayloadBase; getPayload ignores them and builds each result from a constant
 * literal.
 */
package codec;

final class DefaultPayload extends PayloadBase {

    DefaultPayload(byte[] bytes) {
        super(bytes);
    }
    @Override
    protected final byte[] getPayload() {
        return StringCodec.toBytes("");
    }
}
