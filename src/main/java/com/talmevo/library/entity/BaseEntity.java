/*
 * Empty Serializable root type with a fixed version id; it declares no fields of its own.
 */
package com.talmevo.library.entity;

import java.io.Serializable;

/**
 * 实体基类：所有实体都继承它，以便作为Serializable放进Intent里传递
 */
public class BaseEntity implements Serializable {
	/**
	 * Fixing the id keeps this class's serialized form compatible across rebuilds.
	 */
	private static final long serialVersionUID = 1L;
}
