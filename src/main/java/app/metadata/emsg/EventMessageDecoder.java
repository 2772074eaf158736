/*
 * Decodes an event message payload from a Timer2 entry's buffer into a single-entry Metadata. It
 * reads, in order: scheme and value strings, a timescale, two integer fields and the trailing
 * message body.
 */
package app.metadata.emsg;

import app.parsing.ByteArrayReader;
import app.timing.Timer2;

import java.nio.ByteBuffer;
import java.util.Arrays;

import tv.melsadex.android.exoplayer2.metadata.Metadata;
import tv.melsadex.android.exoplayer2.metadata.MetadataDecoder;
import tv.melsadex.android.exoplayer2.metadata.emsg.EventMessage;

public final class EventMessageDecoder implements MetadataDecoder {
    @Override
    public Metadata decode(Timer2 entry) {
        ByteBuffer buffer = entry.data;
        byte[] data = buffer.array();
        int size = buffer.limit();
        ByteArrayReader reader = new ByteArrayReader(data, size);
        String schemeIdUri = reader.readNullTerminatedString();
        String value = reader.readNullTerminatedString();
        long timescale = reader.readUnsignedInt();
        reader.skipBytes(4);
        // Arguments run left to right, so the first unsigned int read is scaled to thousandths of
        // the timescale (90000 at timescale 90000 gives 1000) and the second is passed raw; a zero
        // timescale throws ArithmeticException.
        EventMessage eventMessage = new EventMessage(schemeIdUri, value, (reader.readUnsignedInt() * 1000L) / timescale, reader.readUnsignedInt(), Arrays.copyOfRange(data, reader.getPosition(), size));
        return new Metadata(eventMessage);
    }
}
