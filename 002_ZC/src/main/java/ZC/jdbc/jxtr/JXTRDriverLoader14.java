/*
 * Static factory that returns a JXTRDriverParameterMetaData wrapping the given metadata with the
 * given config.
 */
package ZC.jdbc.jxtr;

import java.sql.ParameterMetaData;

class JXTRDriverLoader14 {

	static public ParameterMetaData NewJXTRDriverParameterMetaData(JXTRDriverConfig jxtrDriverConfig, ParameterMetaData embeddedParameterMetaData) {
		return new JXTRDriverParameterMetaData(jxtrDriverConfig, embeddedParameterMetaData);
	}

}
