/*
 * Stub backend (see StubBackend): appraisal orders (authentication/*, franchisee/orderdetil, release/getBrandRroperties, kuaidi/getKuaidi, oss-ins/stsIns).
 */
package franchisee.jobnew.foxconnjoin.backend;

public class AppraisalApi {

    static void register(final StubBackend b) {
    }
}
