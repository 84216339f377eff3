/*
 * An empty interface: it declares no methods, so implementing it adds nothing.
 */
package item;

public interface Item {
}
