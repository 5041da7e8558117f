/*
 * Indexes a fixed set of CA certificates by subject name so that the issuer of a given certificate
 * can be found. The constructor groups the certificates once, and lookups only read the resulting
 * map. A lookup first narrows the candidates by the certificate's issuer name, then keeps the
 * first candidate whose public key verifies the certificate's signature. Equality and hash code
 * follow the map contents.
 */
package app.security;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

/**
 * A [TrustRootIndex] that looks for the issuer in a list of trusted CA certificates.
 */
public final class CaCertificateIndex implements TrustRootIndex {
    /**
     * Insertion order is kept at both levels, so candidates that share a subject are tried in the
     * order they were passed to the constructor.
     */
    public final Map<X500Principal, Set<X509Certificate>> subjectToCaCerts;

    /**
     * Certificates with the same subject share one set, and an equal certificate passed twice is
     * kept only once.
     */
    public CaCertificateIndex(X509Certificate... caCerts) {
        Map map = new LinkedHashMap();
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Set certs = (Set) map.get(subjectX500Principal);
            if (certs == null) {
                certs = new LinkedHashSet();
                map.put(subjectX500Principal, certs);
            }
            certs.add(caCert);
        }
        subjectToCaCerts = map;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X500Principal issuerX500Principal = cert.getIssuerX500Principal();
        Iterable iterable = subjectToCaCerts.get(issuerX500Principal);
        Object obj = null;

        if (iterable == null) {
            return null;
        }
        for (Object next : iterable) {
            X509Certificate x509Certificate = (X509Certificate) next;
            boolean verified = false;
            try {
                // verify throws when the key does not match or the check cannot run. The exception
                // is swallowed, so that candidate is skipped, and null is returned if no candidate
                // verifies or the issuer is not indexed.
                cert.verify(x509Certificate.getPublicKey());
                verified = true;
            }
             catch (Exception unused) {
            }
            if (verified) {
                obj = next;
                break;
            }
        }
        return (X509Certificate) obj;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof CaCertificateIndex) && Intrinsics.areEqual(((CaCertificateIndex) obj).subjectToCaCerts, subjectToCaCerts);
    }

    @Override
    public int hashCode() {
        return subjectToCaCerts.hashCode();
    }
}
