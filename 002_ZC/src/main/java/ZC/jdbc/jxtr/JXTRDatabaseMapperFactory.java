/*
 * Declares factories for two mapper kinds: schema mappers over database meta-data and instance
 * mappers over row data. Each kind is scoped to a catalog, a schema or a table, optionally
 * narrowed by a name pattern and table types. Every schema-mapper overload has an instance-mapper
 * counterpart with the same parameters, and creation failures are reported as JXTRException.
 */
package ZC.jdbc.jxtr;

import ZC.jxtr.JXTRDatabaseInstanceMapper;
import ZC.jxtr.JXTRDatabaseSchemaMapper;
import ZC.jxtr.JXTRException;

public interface JXTRDatabaseMapperFactory
{
	// Create the mapper for database schema-meta-data
	public JXTRDatabaseSchemaMapper createCatalogSchemaMapper(String catalog)
		throws JXTRException;
	public JXTRDatabaseSchemaMapper createCatalogSchemaMapper(String catalog, String namePattern)
		throws JXTRException;
	public JXTRDatabaseSchemaMapper createCatalogSchemaMapper(String catalog, String namePattern, String tableTypes)
		throws JXTRException;
	public JXTRDatabaseSchemaMapper createSchemaSchemaMapper(String catalog, String schema)
		throws JXTRException;
	public JXTRDatabaseSchemaMapper createSchemaSchemaMapper(String catalog, String schema, String namePattern)
		throws JXTRException;
	/**
	 * The table-level methods take a name pattern but, unlike the three-argument catalog methods,
	 * no table-types argument.
	 */
	public JXTRDatabaseSchemaMapper createTableSchemaMapper(String catalog, String schema, String namePattern)
		throws JXTRException;

	// Create the mapper for database instance-data
	public JXTRDatabaseInstanceMapper createCatalogInstanceMapper(String catalog)
		throws JXTRException;
	public JXTRDatabaseInstanceMapper createCatalogInstanceMapper(String catalog, String namePattern)
		throws JXTRException;
	public JXTRDatabaseInstanceMapper createCatalogInstanceMapper(String catalog, String namePattern, String tableTypes)
		throws JXTRException;
	public JXTRDatabaseInstanceMapper createSchemaInstanceMapper(String catalog, String schema)
		throws JXTRException;
	public JXTRDatabaseInstanceMapper createSchemaInstanceMapper(String catalog, String schema, String namePattern)
		throws JXTRException;
	public JXTRDatabaseInstanceMapper createTableInstanceMapper(String catalog, String schema, String namePattern)
		throws JXTRException;
}
