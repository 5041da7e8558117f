/*
 * Abstract base with one method that maps a certificate chain and a hostname to a list of
 * certificates.
 */
package app.security;

import java.security.cert.Certificate;
import java.util.List;

public abstract class CertificateChainCleaner {

    public abstract List<Certificate> clean(List<? extends Certificate> chain, String hostname);
}
