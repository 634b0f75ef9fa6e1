/*
 * Stub backend (see StubBackend): the parts mall, cart, checkout and payment.
 */
package franchisee.jobnew.foxconnjoin.backend;

public class MallApi {

    static void register(final StubBackend b) {
    }
}
