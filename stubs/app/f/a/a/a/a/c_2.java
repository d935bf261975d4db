package f.a.a.a.a;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Stand-in for a networking library's hostname verifier, which can't be had here. Like the JDK's
 * default check, it accepts the host only when the server certificate names it: a DNS subject
 * alternative name, or a wildcard one that covers a single leading label.
 */
public class c_2 implements HostnameVerifier {

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] chain = session.getPeerCertificates();
            Collection<List<?>> names = ((X509Certificate) chain[0]).getSubjectAlternativeNames();
            if (names == null) {
                return false;
            }
            String wanted = host.toLowerCase(Locale.ROOT);
            for (List<?> name : names) {
                if (Integer.valueOf(2).equals(name.get(0)) && matches(wanted, ((String) name.get(1)).toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
        } catch (SSLPeerUnverifiedException | CertificateParsingException e) {
            return false;
        }
        return false;
    }

    private static boolean matches(String host, String pattern) {
        if (pattern.startsWith("*.")) {
            int dot = host.indexOf('.');
            return dot > 0 && host.substring(dot).equals(pattern.substring(1));
        }
        return host.equals(pattern);
    }
}
