/*
 * Hands its bytes to PayloadBase; getPayload ignores them and converts a constant literal through
 * StringCodec.
 */
package codec;

final class AlternatePayload extends PayloadBase {
    AlternatePayload(byte[] bytes) {
        super(bytes);
    }
    @Override
    protected final byte[] getPayload() {
        return StringCodec.toBytes("");
    }

}
