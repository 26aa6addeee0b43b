/*
 * Marks fields with a name string that reflection can read at runtime.
 */
package com.bellerel.dto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface ExcelColumn {
	
	// Has no default, so each use of the annotation must set it.
	public String name();
	
}
