/*
 * Backend stand-in (the real lending server can't be had): a refused request, answered with
 * success=false, this code and this message.
 */
package standin.backend;

final class Refused extends Exception {
    final String code;

    Refused(String message) {
        this("9999", message);
    }

    Refused(String code, String message) {
        super(message);
        this.code = code;
    }
}
