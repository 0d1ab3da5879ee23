/*
 * Empty abstract class with no members, usable only as a superclass.
 */
package cylelor.controller;

public abstract class BaseController {
}
