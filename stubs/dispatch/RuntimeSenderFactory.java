package dispatch;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;

/** Stand-in for the transport runtime's factory as AppComponents calls it (TransportFactory.getTransport). */
public interface RuntimeSenderFactory {
    Transport createSender(String name, Encoding encoding, Transformer transformer);
}
