/*
 * Declares one boolean method, tryShowRatePrompt, for implementing classes to provide.
 */
package com.velviria.almanac.base.validation;

public interface Validatable {

    public boolean tryShowRatePrompt();
}
