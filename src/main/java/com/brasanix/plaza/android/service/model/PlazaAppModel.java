// Shell: its job comes with a later issue.
package com.brasanix.plaza.android.service.model;

import java.io.Serializable;

/**
 * An app of the plaza.
 */
public class PlazaAppModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
