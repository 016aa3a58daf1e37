/*
 * Declares an empty interface with no methods.
 */
package app.io;

public interface Request {
}
