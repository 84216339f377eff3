/*
 * Declares an empty interface with no members for any type to implement.
 */
package store;

public interface Store {
}
