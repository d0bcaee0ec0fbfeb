/*
 * Holds database version constants; SplitDbManager compares the stored db_version against
 * DB_VERSION.
 */
package app.storage;

/**
 * 数据库版本
 *
 */
public class DbVersions {
	/**
	 * 药品数据库版本号
	 */
	public static final int DB_DRUG_VERSION = 5;
	
	public static final int DB_VERSION = 5;
	
	/**
	 * 体检数据库版本号
	 */
	public static final int DB_CHECKUPS_VERSION = 1;
}
