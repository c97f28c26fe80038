/*
 * Abstract storage base: subclasses implement delete, saveOrUpdate and the finders. The public
 * save and update both go to the same saveOrUpdate, so inserting and updating share one code path.
 */
package com.galvivia.crazyspeed.save.file;

import java.util.List;

public abstract class Persistence {

	protected abstract void delete(Object persistentInstance);

	protected abstract Object saveOrUpdate(Object transientInstance);

	public Object save(Object transientInstance) {
		return saveOrUpdate(transientInstance);
	}

	public Object update(Object transientInstance) {
		return saveOrUpdate(transientInstance);
	}

	protected abstract Object findById(Long id);

	protected abstract List<Object> findByExample(Object instance);

	protected abstract List<Object> findByProperty(String propertyName,
			Object value);

	protected abstract List<Object> findAll();

}
