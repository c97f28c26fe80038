/*
 * Concrete Persistence subclass. As written, delete does nothing, and saveOrUpdate and every
 * finder return null, so save and update through the base class also return null.
 */
package com.galvivia.crazyspeed.save.file;

import java.util.List;

public class SaveJsonFile extends Persistence {
	
	@Override
	protected void delete(Object persistentInstance) {
		
	}

	@Override
	protected Object saveOrUpdate(Object transientInstance) {
		return null;
	}

	@Override
	protected Object findById(Long id) {
		return null;
	}

	@Override
	protected List<Object> findByExample(Object instance) {
		return null;
	}

	@Override
	protected List<Object> findByProperty(String propertyName,
			Object value) {
		return null;
	}

	@Override
	protected List<Object> findAll() {
		return null;
	}

}
