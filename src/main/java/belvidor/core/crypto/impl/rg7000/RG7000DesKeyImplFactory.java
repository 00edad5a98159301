/*
 * Supplies the HSM-specific implementation for each DES key type. Every implementation is created
 * once in a static field. All factory instances and callers therefore share the same objects. Each
 * getter returns its field without creating anything.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.ADesKeyImplFactory;
import belvidor.core.crypto.IDesBdkImpl;
import belvidor.core.crypto.IDesCakImpl;
import belvidor.core.crypto.IDesEckImpl;
import belvidor.core.crypto.IDesEmkImpl;
import belvidor.core.crypto.IDesKekImpl;
import belvidor.core.crypto.IDesKeyImpl;
import belvidor.core.crypto.IDesKvcImpl;
import belvidor.core.crypto.IDesKvpIbmImpl;
import belvidor.core.crypto.IDesKvpVisaImpl;
import belvidor.core.crypto.IDesKwaImpl;
import belvidor.core.crypto.IDesKwpImpl;
import belvidor.core.crypto.XCrypto;

public class RG7000DesKeyImplFactory extends ADesKeyImplFactory {
    
    /**
     * Triple-DES BDKs get RG7000TripleDesBdkImpl, while getIDesBdkImpl returns the
     * RG7000DesBdkImpl instance.
     */
    public IDesBdkImpl getIDesBdkImplFor3Des() throws XCrypto {
        return triple_des_bdk; 
    }

    public IDesBdkImpl getIDesBdkImpl() {
        return bdk;
    }

    public IDesCakImpl getIDesCakImpl() {
        return cak;
    }

    public IDesEckImpl getIDesEckImpl() {
        return eck;
    }

    public IDesKwpImpl getIDesKwpImpl() {
        return kwp;
    }

    public IDesEmkImpl getIDesEmkImpl() {
        return emk;
    }

    public IDesKvpIbmImpl getIDesKvpIbmImpl() {
        return kvp_ibm;
    }

    public IDesKwaImpl getIDesKwaImpl() {
        return kwa;
    }

    public IDesKekImpl getIDesKekImpl() {
        return kek;
    }

    public IDesKvcImpl getIDesKvcImpl() {
        return kvc;
    }

    public IDesKvpVisaImpl getIDesKvpVisaImpl() {
        return kvp_visa;
    }

    // =========== instantiate singletons ============= //
    private static IDesBdkImpl bdk = new RG7000DesBdkImpl();
    /**
     * These are assigned during class initialization, before any getter can run, so the getters
     * never return null in normal use.
     */
    private static IDesBdkImpl triple_des_bdk = new RG7000TripleDesBdkImpl();
    private static IDesCakImpl cak = new RG7000DesCakImpl();
    private static IDesEmkImpl emk = new RG7000DesEmkImpl();
    private static IDesEckImpl eck = new RG7000DesEckImpl();
    private static IDesKekImpl kek = new RG7000DesKekImpl();
    private static IDesKeyImpl key = new RG7000DesKeyImpl();
    private static IDesKvcImpl kvc = new RG7000DesKvcImpl();
    private static IDesKwaImpl kwa = new RG7000DesKwaImpl();
    private static IDesKwpImpl kwp = new RG7000DesKwpImpl();
    private static IDesKvpIbmImpl kvp_ibm = new RG7000DesKvpIbmImpl();
    private static IDesKvpVisaImpl kvp_visa = new RG7000DesKvpVisaImpl();
}
