/*
 * Declares no fields or methods, so it carries no data.
 */
package franchisee.jobnew.foxconnjoin.bean;

public class EvaluationPriceBean {
}
