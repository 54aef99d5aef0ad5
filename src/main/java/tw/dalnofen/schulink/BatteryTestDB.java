/*
 * Stores the app's battery tests, Bluetooth tester devices, user accounts and tester settings in
 * the SQLite file battery.db through one SQLiteOpenHelper. It names nine tables in instance
 * fields, creates them when the file is first made, and exposes those names through getters. The
 * save, query and delete methods take an open SQLiteDatabase from the caller, so opening and
 * closing stay with the caller; getProfilesCount alone opens one itself. Each save inserts a new
 * row, and each query method reads the first matching row into a String array indexed by column
 * position, with _id at index 0.
 */
package tw.dalnofen.schulink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BatteryTestDB extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. onCreate runs only when
	 * the file is first made, and a higher value here would send existing files through onUpgrade
	 * instead.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String BatteryDB = "battery.db";
	/**
	 * Primary key column name shared by all nine tables; getId, getBleRecordID and
	 * getUsedBleRecordID return this same string.
	 */
	private String id = "_id";
	/**
	 * These literals are the names stored in existing database files. Changing one makes the code
	 * address a table or column the old file does not have, and onCreate does not run again for an
	 * existing file to add it.
	 */
	private String TestRecordTABLE = "TEST_RECORD_TEBLE";
	private String TestType = "test_type"; // 測試模式
	private String TestResult = "result";
	private String BatteryType = "battery_type";
	private String BatteryModelNum = "battery_model_num";     // 廠牌，廠商
	private String SetCapacity = "set_capacity";
	private String Measure = "measure";  // 測量方式(CCA, CA, CA, CA)
	private String Rating = "rating";
	private String SOH = "soh";
	private String SOC = "soc";
	private String SOC_Voltage = "soc_voltage";
	private String CrankingVolt = "crnaking_volt";
	private String CrankingHighLow = "crnaking_high_low";
	private String AltIdleVolt = "alt_idle_volt";
	private String AltIdleHighLow = "alt_idle_high_low";
	private String RippleVolt_Load = "load_ripple_volt";
	private String RippleHighLow_Load = "load_ripple_high_low";
	private String AltLoadVolt = "alt_load_volt";
	private String AltLoadHighLow = "alt_load_high_low";
	private String VoltageCategory = "v_category";
	private String TestName = "test_name";
	private String Time = "test_time";
	private String TesterName = "tester_name";
	private String TestAccount = "test_account";
	private String RippleVolt_NoLoad = "no_load_ripple_volt";
	private String RippleHighLow_NoLoad = "no_load_ripple_high_low";
	/**
	 * Built by a field initializer from the name fields above. Java runs instance initializers in
	 * textual order, so a name declared below this line would still be null here and be
	 * concatenated as "null". The column order fixes the cursor positions read by
	 * queryTestRecordAll: _id is 0, test_type 1, set_capacity 5, test_time 21 and
	 * no_load_ripple_high_low 25.
	 */
	private String sCreateTableCommand = "CREATE TABLE IF NOT EXISTS " + TestRecordTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TestType + " VARCHAR NOT NULL," + TestResult + " VARCHAR," + BatteryType + " VARCHAR," + BatteryModelNum + " VARCHAR," + SetCapacity + " INTEGER," + Measure + " VARCHAR," + Rating + " VARCHAR," + SOH + " VARCHAR,"
			+ SOC + " VARCHAR," + SOC_Voltage + " VARCHAR," + CrankingVolt + " INTEGER," + CrankingHighLow + " VARCHAR," + AltIdleVolt + " INTEGER," + AltIdleHighLow + " VARCHAR,"
			+ RippleVolt_Load + " INTEGER," + RippleHighLow_Load + " VARCHAR," + AltLoadVolt + " INTEGER,"
			+ AltLoadHighLow + " VARCHAR," + VoltageCategory + " VARCHAR," + TestName + " VARCHAR," + Time + " VARCHAR," + TesterName + " VARCHAR,"
			+ TestAccount + " VARCHAR," + RippleVolt_NoLoad + " INTEGER," + RippleHighLow_NoLoad + " VARCHAR);";
	
	private String SaveDeviceNameTABLE = "BLE_DEVICE_TABLE";
	private String SaveDeviceNameAddress = "device_address";
	private String SaveDeviceNameDeviceName = "device_name";
	/**
	 * device_name is NOT NULL while device_address may be null; queryBleDeviceAddressAll reads
	 * these as positions 0 _id, 1 address and 2 name.
	 */
	private String sCreateBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS " + SaveDeviceNameTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SaveDeviceNameAddress + " VARCHAR," + SaveDeviceNameDeviceName + " VARCHAR NOT NULL);";

	private String usedDeviceTABLE = "USED_SCANNED_DEVICE_TABLE";
	private String usedDeviceAddress = "used_device_address";
	private String laseUsedTime = "last_used_time";
	/**
	 * Nothing makes used_device_address unique, so saving the same address twice leaves two rows,
	 * each with its own last_used_time.
	 */
	private String usedBleDeviceTableCommand = "CREATE TABLE IF NOT EXISTS " + usedDeviceTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ usedDeviceAddress + " VARCHAR," + laseUsedTime + " VARCHAR);";
	
	private String userAcountTABLE = "USER_ACCOUNT_TABLE";
	private String Store_User_Name = "store_user_name";
	private String Store_User_Address = "store_user_address";
	private String emailAddress = "email_address";
	private String phoneNumber = "phone_number";
	/**
	 * All four account columns are NOT NULL, so an insert missing any of them is rejected;
	 * email_address is the column queryUserAccountAll matches on.
	 */
	private String sCreateUserAccountTableCommand = "CREATE TABLE IF NOT EXISTS " + userAcountTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ Store_User_Name+ " VARCHAR NOT NULL," + Store_User_Address + " VARCHAR NOT NULL," + emailAddress + " VARCHAR NOT NULL,"+ phoneNumber  + " VARCHAR NOT NULL);";
	
	private String rememberUserTABLE = "REMEMBER_USER_TABLE";
	private String rmbEmailAddress = "rmb_email_address";
	private String sCreateRememberUserTableCommand = "CREATE TABLE IF NOT EXISTS " + rememberUserTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ rmbEmailAddress + " VARCHAR);";
	
	private String TesterSetParameterTABLE = "TESTER_PARAMETER_TABLE";
	private String TesterAddress = "test_address";
	private String TesterSetTestType = "set_test_type"; // 測試模式
	private String TesterSetTestName = "set_test_name";
	private String TesterSetBatteryType = "set_bt_type";
	private String TesterSetRaing = "set_rating";
	private String TesterSetCapacity = "set_capacity";
	/**
	 * Column positions for querySetTesterParameterAll: 1 test_address, 2 set_test_type, 3
	 * set_test_name, 4 set_bt_type, 5 set_rating, 6 set_capacity.
	 */
	private String sCreateSetParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + TesterSetParameterTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TesterAddress + " VARCHAR," + TesterSetTestType + " VARCHAR,"+ TesterSetTestName + " VARCHAR," + TesterSetBatteryType + " VARCHAR," + TesterSetRaing + " VARCHAR,"
			+ TesterSetCapacity + " VARCHAR);";
	
	private String BT_SetParameterTABLE = "BT_PARAMETER_TABLE";
	/**
	 * The BT, SST and EV tables reuse the four column strings of TESTER_PARAMETER_TABLE and differ
	 * only in table name. Their rows read back as 1 test_address, 2 set_bt_type, 3 set_rating, 4
	 * set_capacity.
	 */
	private String BT_TesterAddress = "test_address";
	private String BT_BatteryType = "set_bt_type";
	private String BT_Rating = "set_rating";
	private String BT_SetCapacity = "set_capacity";
	private String sCreateBT_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + BT_SetParameterTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ BT_TesterAddress + " VARCHAR," + BT_BatteryType + " VARCHAR,"+ BT_Rating + " VARCHAR,"+ BT_SetCapacity + " VARCHAR);";
	
	private String SST_SetParameterTABLE = "SST_PARAMETER_TABLE";
	private String SST_TesterAddress = "test_address";
	private String SST_BatteryType = "set_bt_type";
	private String SST_Rating = "set_rating";
	private String SST_SetCapacity = "set_capacity";
	private String sCreateSST_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + SST_SetParameterTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ SST_TesterAddress + " VARCHAR," + SST_BatteryType + " VARCHAR,"+ SST_Rating + " VARCHAR,"+ SST_SetCapacity + " VARCHAR);";
	
	private String EV_SetParameterTABLE = "EV_PARAMETER_TABLE";
	private String EV_TesterAddress = "test_address";
	private String EV_BatteryType = "set_bt_type";
	private String EV_Rating = "set_rating";
	private String EV_SetCapacity = "set_capacity";
	private String sCreateEV_ParameterTbleCommand = "CREATE TABLE IF NOT EXISTS " + EV_SetParameterTABLE + "(" + id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ EV_TesterAddress + " VARCHAR," + EV_BatteryType + " VARCHAR,"+ EV_Rating + " VARCHAR,"+ EV_SetCapacity + " VARCHAR);";
	/**
	 * No database is opened here. SQLiteOpenHelper opens or creates battery.db on the first
	 * getReadableDatabase or getWritableDatabase call, and the null factory selects the default
	 * cursor type.
	 */
	public BatteryTestDB(Context context) {
		super(context, BatteryDB, null, DATABASE_VERSION);
		
	}


	/**
	 * Called once, when battery.db does not yet exist, before that first open returns. No table
	 * refers to another, so the order of these statements carries no dependency.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建立TestRecordTABLE資料表
		db.execSQL(sCreateTableCommand);
		// 建立bleDeviceTABLE資料表
		db.execSQL(sCreateBleDeviceTableCommand);
		// 建立userAccountTABLE資料表
		db.execSQL(sCreateUserAccountTableCommand);
		db.execSQL(sCreateRememberUserTableCommand);
		db.execSQL(usedBleDeviceTableCommand);
		// 建立TesterSetParameterTABLE資料表
		db.execSQL(sCreateSetParameterTbleCommand);
		// 建立BT_setParameterTABLE資料表
		db.execSQL(sCreateBT_ParameterTbleCommand);
		// 建立SST_setParameterTABLE資料表
		db.execSQL(sCreateSST_ParameterTbleCommand);
		// 建立EV_setParameterTABLE資料表
		db.execSQL(sCreateEV_ParameterTbleCommand);
	}

	/**
	 * Not invoked while the stored version and the code version are both 1. With an empty body,
	 * raising DATABASE_VERSION would mark existing files as upgraded without creating or altering
	 * any table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

    // 保存測試紀錄到TestRecordTABLE
	public void saveTestRecord(SQLiteDatabase db, String saveTestType, String saveResult, String saveBatteryType, String saveBatteryModel, String saveSetCapacity, String saveMeasure, String saveRating, String saveSoh, String saveSoc, String saveSocVoltage,
							   String saveCrankingVolt, String saveCrankingHighLow, String saveAltIdleVolt, String saveIdelHighLow, String saveLoadRippleVolt, String saveLoadRippleHighLow,
                               String saveAltLoadVolt, String saveLoadHighLow, String saveVoltageCategory, String saveTestName, String saveTime, String saveTesterName, String saveAccount,
                               String saveNoLoadRippleVole, String saveNoLoadRippleHighLow)
	{
		// Every call inserts a fresh row with an AUTOINCREMENT _id. Values arrive as strings, and
		// set_capacity and the five voltage columns have SQLite integer affinity, so text such as
		// "12" is stored as the integer 12 while non-numeric text is kept as text.
		ContentValues newRow = new ContentValues();
		// test_type is NOT NULL, so a null saveTestType makes the insert fail;
		// SQLiteDatabase.insert reports that by returning -1 instead of throwing.
		newRow.put(TestType, saveTestType);
		newRow.put(TestResult, saveResult);
		newRow.put(BatteryType, saveBatteryType);
		newRow.put(BatteryModelNum, saveBatteryModel);
		newRow.put(SetCapacity, saveSetCapacity);
		newRow.put(Measure, saveMeasure);	
		newRow.put(Rating, saveRating);
		newRow.put(SOH, saveSoh);
		newRow.put(SOC, saveSoc);
		newRow.put(SOC_Voltage, saveSocVoltage);
		newRow.put(CrankingVolt, saveCrankingVolt);
		newRow.put(CrankingHighLow, saveCrankingHighLow);	
		newRow.put(AltIdleVolt, saveAltIdleVolt);
		newRow.put(AltIdleHighLow, saveIdelHighLow);
		newRow.put(RippleVolt_Load, saveLoadRippleVolt);
		newRow.put(RippleHighLow_Load, saveLoadRippleHighLow);
		newRow.put(AltLoadVolt, saveAltLoadVolt);
		newRow.put(AltLoadHighLow, saveLoadHighLow);
		newRow.put(VoltageCategory, saveVoltageCategory);
		newRow.put(TestName, saveTestName);
		// queryTestRecordAll finds a record by this exact time string. Nothing enforces
		// uniqueness, so two records saved with the same string both exist and a lookup returns
		// just one of them.
		newRow.put(Time, saveTime);
		newRow.put(TesterName, saveTesterName);
		newRow.put(TestAccount, saveAccount);
		newRow.put(RippleVolt_NoLoad, saveNoLoadRippleVole);
	    newRow.put(RippleHighLow_NoLoad, saveNoLoadRippleHighLow);
		// The returned row id, or -1 on failure, is discarded, so callers cannot tell whether the
		// record was stored.
		db.insert(TestRecordTABLE, null, newRow);
	}
	
	// 保存用戶第一次使用藍芽測試機所掃描到的裝置名稱與裝置位址
	public void saveBleDeviceName(SQLiteDatabase db, String BleDeviceAddress, String BleDeviceName)
	{
		// device_name is NOT NULL, so a null BleDeviceName adds no row. Repeated calls with the
		// same address add further rows rather than updating one.
		ContentValues newRow = new ContentValues();
		newRow.put(SaveDeviceNameAddress, BleDeviceAddress);
		newRow.put(SaveDeviceNameDeviceName, BleDeviceName);
		db.insert(SaveDeviceNameTABLE, null, newRow);
	}

	public void saveUsedBleDeviceName(SQLiteDatabase db, String BleDeviceAddress, String usedTime)
	{
		// Adds one row per call, so an address used several times accumulates rows, one per saved
		// time string.
		ContentValues newRow = new ContentValues();
		newRow.put(usedDeviceAddress, BleDeviceAddress);
		newRow.put(laseUsedTime, usedTime);
		db.insert(usedDeviceTABLE, null, newRow);
	}

	// 保存用戶帳號(email & phone)到userAccountTABLE
	public void saveUserAccount(SQLiteDatabase db, String saveStoreUserName, String saveStoreUserAddress, String saveEmailAddress, String savePhoneNumber)
	{
		// A null in any of the four arguments violates NOT NULL, and the row is not added.
		ContentValues newRow = new ContentValues();
		newRow.put(Store_User_Name, saveStoreUserName);
		newRow.put(Store_User_Address, saveStoreUserAddress);
		newRow.put(emailAddress, saveEmailAddress);
		newRow.put(phoneNumber, savePhoneNumber);
		db.insert(userAcountTABLE, null, newRow);
	}
	
	// 幫用戶記憶其登入email帳號
	public void saveRememberuser(SQLiteDatabase db, String rmb_EmailAddress)
	{
		// Adds a row without clearing earlier ones. queryRememberUserAll reads whichever row its
		// cursor yields first and uses no ORDER BY, so the newest email is not necessarily the one
		// returned unless older rows are removed, for example with deldetALLRecord.
		ContentValues newRow = new ContentValues();
		newRow.put(rmbEmailAddress, rmb_EmailAddress);
		db.insert(rememberUserTABLE, null, newRow);
	}

	// 保存用戶測試機參數
	public void saveTesterParameter(SQLiteDatabase db, String BleDeviceAddress, String sTestType, String sTestName, String sBatteryType, String sSetRating, String sSetCCA)
	{
		// sSetCCA is stored in the set_capacity column, the name getSetParameterCCA returns.
		// Earlier rows for the same address are kept, so querySetTesterParameterAll may find
		// several.
		ContentValues newRow = new ContentValues();
		newRow.put(TesterAddress, BleDeviceAddress);
		newRow.put(TesterSetTestType, sTestType);
		newRow.put(TesterSetTestName, sTestName);
		newRow.put(TesterSetBatteryType, sBatteryType);
		newRow.put(TesterSetRaing, sSetRating);
		newRow.put(TesterSetCapacity, sSetCCA);
		db.insert(TesterSetParameterTABLE, null, newRow);
	}
	
	// 保存用戶的BT測試機參數
	public void saveBT_TestParameter(SQLiteDatabase db, String BleDeviceAddress, String sBatteryType, String sSetRating, String sSetCapacity)
	{
		// Same row shape in BT_PARAMETER_TABLE; the SST and EV savers below differ only in the
		// target table.
		ContentValues newRow = new ContentValues();
		newRow.put(BT_TesterAddress, BleDeviceAddress);
		newRow.put(BT_BatteryType, sBatteryType);
		newRow.put(BT_Rating, sSetRating);
		newRow.put(BT_SetCapacity, sSetCapacity);
		db.insert(BT_SetParameterTABLE, null, newRow);
	}
	
	// 保存用戶的SST測試機參數
	public void saveSST_TestParameter(SQLiteDatabase db, String BleDeviceAddress, String sBatteryType, String sSetRating, String sSetCapacity)
	{
		ContentValues newRow = new ContentValues();
		newRow.put(SST_TesterAddress, BleDeviceAddress);
		newRow.put(SST_BatteryType, sBatteryType);
		newRow.put(SST_Rating, sSetRating);
		newRow.put(SST_SetCapacity, sSetCapacity);
		db.insert(SST_SetParameterTABLE, null, newRow);
	}
	
	// 保存用戶的EV測試機參數
	public void saveEV_TestParameter(SQLiteDatabase db, String BleDeviceAddress, String sBatteryType, String sSetRating, String sSetCapacity)
	{
		ContentValues newRow = new ContentValues();
		newRow.put(EV_TesterAddress, BleDeviceAddress);
		newRow.put(EV_BatteryType, sBatteryType);
		newRow.put(EV_Rating, sSetRating);
		newRow.put(EV_SetCapacity, sSetCapacity);
		db.insert(EV_SetParameterTABLE, null, newRow);
	}

	
	// 查詢紀錄所有欄位資料
	public String[] queryTestRecordAll(SQLiteDatabase db, String recordTime)
	{
		// 26 slots: _id plus the 25 columns of the create statement, so row[i] holds column i in
		// table order.
		String row[] = new String[26];
		// Passing true requests SELECT DISTINCT, but every row includes its unique _id, so no rows
		// merge. String.valueOf turns a null recordTime into the text "null", which matches only a
		// stored "null" string.
		Cursor c = db.query(true, getTestRecordTABLE(), null, Time + "=?", new String[]{String.valueOf(recordTime)}, null, null, null, null, null);
		// The boolean result is not checked, so a record with this time must exist before calling;
		// the cursor reads below need a current row.
		c.moveToFirst();
		row[0] = String.valueOf(c.getInt(0));
		row[1] = c.getString(1);
		row[2] = c.getString(2);
		row[3] = c.getString(3);
		row[4] = c.getString(4);
		// Column 5 is read with getInt and turned back into text, so a stored 600 comes back as
		// "600". The other INTEGER columns, such as row[11], go through getString, which also
		// yields the number as text.
		row[5] = String.valueOf(c.getInt(5));
		row[6] = c.getString(6);
		row[7] = c.getString(7);
		row[8] = c.getString(8);
		row[9] = c.getString(9);
		row[10] = c.getString(10);
		row[11] = c.getString(11);
		row[12] = c.getString(12);
		row[13] = c.getString(13);
		row[14] = c.getString(14);
		row[15] = c.getString(15);
		row[16] = c.getString(16);
		row[17] = c.getString(17);
		row[18] = c.getString(18);
		row[19] = c.getString(19);
		row[20] = c.getString(20);
		row[21] = c.getString(21);
		row[22] = c.getString(22);
		row[23] = c.getString(23);
		row[24] = c.getString(24);
		row[25] = c.getString(25);
		
		c.close();
		return row;
	}
	
    // 查詢藍芽裝置所有資料
	public String[] queryBleDeviceAddressAll(SQLiteDatabase db, String whereClause)
	{
		String row[] = new String[3];
		// whereClause is the whole WHERE clause, not a value, so callers pass a complete condition
		// such as device_address='…'. A null clause matches every row.
		Cursor c = db.query(true, getSaveDeviceNameTABLE(), null, whereClause, null, null, null, null, null, null);
		// Positions follow the device table: row[1] is device_address and row[2] device_name.
		c.moveToFirst();
		row[0] = String.valueOf(c.getInt(0));
		row[1] = c.getString(1);
		row[2] = c.getString(2);
		
		c.close();
		return row;
	}

	public String[] queryUsedBleDeviceAddressAll(SQLiteDatabase db, String whereClause) {
		String row[] = new String[3];
		// Like queryBleDeviceAddressAll, whereClause is the complete WHERE clause and at least one row
		// has to match.
		Cursor c = db.query(true, getUsedBleDeviceTABLE(), null, whereClause, null, null, null, null, null, null);
		c.moveToFirst();
		// row[1] is used_device_address and row[2] is last_used_time as stored text. When an
		// address has several rows, the clause alone decides which rows qualify, and without ORDER
		// BY the row read first is not fixed.
		row[0] = String.valueOf(c.getInt(0));
		row[1] = c.getString(1);
		row[2] = c.getString(2);

		c.close();
		return row;
	}

	// 查詢所有用戶帳號資料
	public String[] queryUserAccountAll(SQLiteDatabase db, String userAccount)
	{
		String row[] = new String[5];
		// Matches on email_address and returns null rather than an array when no account has that
		// email, so callers must check for null. Positions: 1 store_user_name, 2
		// store_user_address, 3 email_address, 4 phone_number.
		Cursor c = db.query(true, getUserAccountTABLE(), null, emailAddress + "=?", new String[]{String.valueOf(userAccount)}, null, null, null, null, null);
		if (c.getCount() != 0){
			c.moveToFirst();
			row[0] = String.valueOf(c.getInt(0));
			row[1] = c.getString(1);
			row[2] = c.getString(2);
			row[3] = c.getString(3);
			row[4] = c.getString(4);
		}
		else{
			row = null;
		}

		c.close();
		return row;
	}
	
	// 查詢記憶用戶帳號
	public String[] queryRememberUserAll(SQLiteDatabase db)
	{
		String row[] = new String[2];
		// With no selection, any stored row may be the one returned; null signals an empty table.
		Cursor c = db.query(true, getRememberUserTABLE(), null, null, null, null, null, null, null, null);
		if (c.getCount() != 0){
			c.moveToFirst();
			row[0] = String.valueOf(c.getInt(0));
			row[1] = c.getString(1);
		}
		else{
			row = null;
		}

		c.close();
		return row;
	}
	
	// 查詢測試機參數所有欄位資料
	public String[] querySetTesterParameterAll(SQLiteDatabase db, String sTesterAddress)
	{
		String row[] = new String[7];
		// Looks up by test_address and returns null when the tester has no saved parameters;
		// positions follow the create statement, with 6 being set_capacity.
		Cursor c = db.query(true, getSetParameterTABLE(), null, TesterAddress + "=?", new String[]{String.valueOf(sTesterAddress)}, null, null, null, null, null);
		if(c.getCount() != 0){
			c.moveToFirst();
			row[0] = String.valueOf(c.getInt(0));
			row[1] = c.getString(1);
			row[2] = c.getString(2);
			row[3] = c.getString(3);
			row[4] = c.getString(4);
			row[5] = c.getString(5);
			row[6] = c.getString(6);
		}
		else{
			row = null;
		}

		c.close();
		return row;
	}
	
	// 查詢BT測試機參數所有欄位資料
	public String[] queryBT_SetParameterAll(SQLiteDatabase db, String sTesterAddress)
	{
		String row[] = new String[5];
		// Returns null when no BT row has this address, otherwise 1 test_address, 2 set_bt_type, 3
		// set_rating, 4 set_capacity. The SST and EV lookups below use the same layout over their
		// own tables.
		Cursor c = db.query(true, getBT_SetParameterTABLE(), null, BT_TesterAddress + "=?", new String[]{String.valueOf(sTesterAddress)}, null, null, null, null, null);
		if(c.getCount() != 0){
			c.moveToFirst();
			row[0] = String.valueOf(c.getInt(0));
			row[1] = c.getString(1);
			row[2] = c.getString(2);
			row[3] = c.getString(3);
			row[4] = c.getString(4);
		}
		else{
			row = null;
		}

		c.close();
		return row;
	}
	
	// 查詢SST測試機參數所有欄位資料
	public String[] querySST_SetParameterAll(SQLiteDatabase db, String sTesterAddress)
	{
		String row[] = new String[5];
		Cursor c = db.query(true, getSST_SetParameterTABLE(), null, SST_TesterAddress + "=?", new String[]{String.valueOf(sTesterAddress)}, null, null, null, null, null);
		if(c.getCount() != 0){
			c.moveToFirst();
			row[0] = String.valueOf(c.getInt(0));
			row[1] = c.getString(1);
			row[2] = c.getString(2);
			row[3] = c.getString(3);
			row[4] = c.getString(4);
		}
		else{
			row = null;
		}

		c.close();
		return row;
	}
	
	// 查詢EV測試機參數所有欄位資料
	public String[] queryEV_SetParameterAll(SQLiteDatabase db, String sTesterAddress)
	{
		String row[] = new String[5];
		Cursor c = db.query(true, getEV_SetParameterTABLE(), null, EV_TesterAddress + "=?", new String[]{String.valueOf(sTesterAddress)}, null, null, null, null, null);
		if(c.getCount() != 0){
			c.moveToFirst();
			row[0] = String.valueOf(c.getInt(0));
			row[1] = c.getString(1);
			row[2] = c.getString(2);
			row[3] = c.getString(3);
			row[4] = c.getString(4);
		}
		else{
			row = null;
		}

		c.close();
		return row;
	}

	// 獲取資料表中紀錄數目
	public int getProfilesCount(String TABLE_NAME) {
		// TABLE_NAME is concatenated into the SQL, not bound, because SQLite binds only values,
		// not identifiers, so pass a name from the table getters. The count comes from the size of
		// a SELECT * cursor, which has to step through every row.
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		// Unlike the other methods, this opens the helper's own readable database instead of
		// taking one from the caller.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}

	public void deldetRecord(SQLiteDatabase db, String tableName, String columnName, String columnValue)
	{
		// Deletes every row whose column equals the value, so duplicate rows go together.
		// tableName and columnName are concatenated and must be real names from the getters, while
		// columnValue is bound and a null becomes the text "null". For example,
		// getSetParameterTABLE() with getTesterAddress() and a tester address clears all saved
		// parameter rows for that tester.
		db.delete(tableName, columnName + "=?", new String[]{String.valueOf(columnValue)});
	}

	public String getDB_Name()
	{
		// The same file name handed to the helper in the constructor.
		return BatteryDB;
	}
	
	public void deldetALLRecord(SQLiteDatabase db, String tableName)
	{
		// A null where clause removes all rows. With AUTOINCREMENT, SQLite keeps the largest used
		// _id in sqlite_sequence, so new rows continue numbering after it instead of starting
		// again at 1.
		db.delete(tableName, null, null);
	}
	
	/**
	 * Returns "_id", the same string as getBleRecordID and getUsedBleRecordID, since every table
	 * uses one key name.
	 */
	public String getId(){
		return id;
	}
	
	public String getTestRecordTABLE(){
		return TestRecordTABLE;
	}

	public String getTestType(){
		return TestType;
	}
	
	public String getResult(){
		return TestResult;
	}

	public String getBatteryType(){
		return BatteryType;
	}

	public String getBatteryModelNum(){
		return BatteryModelNum;
	}

	/**
	 * Returns "set_capacity", the same string the parameter tables' capacity getters return; here
	 * it names the test record column.
	 */
	public String getSetCapacity(){
		return SetCapacity;
	}

	public String getMeasure(){
		return Measure;
	}

	public String getRating(){
		return Rating;
	}
	
	public String getSOH(){
		return SOH;
	}
	
	public String getSOC()
	{
		return SOC;
	}
	public String getSOC_Voltage(){
		return SOC_Voltage;
	}
	
	public String getCrankingVolt(){
		return CrankingVolt;
	}
	
	public String getCrankingHighLow(){
		return CrankingHighLow;
	}
	
	public String getIdleVolt(){
		return AltIdleVolt;
	}
	
	public String getIdleHighLow(){
		return AltIdleHighLow;
	}
	
	public String getRippleVolt_Load(){
		return RippleVolt_Load;
	}
	
	public String getRippleHighLow_Load(){
		return RippleHighLow_Load;
	}
	
	public String getLoadVolt(){
		return AltLoadVolt;
	}
	
	public String getLoadHighLow(){
		return AltLoadHighLow;
	}

	public String getVoltageCategory(){
		return VoltageCategory;
	}
	
	public String getTextName(){
		return TestName;
	}
	
	/**
	 * Name of the column that queryTestRecordAll matches its recordTime against.
	 */
	public String getTime(){
		return Time;
	}
	
	public String getTesterName(){
		return TesterName;
	}

	public String getTestAccount(){
		return TestAccount;
	}
	
	public String getRippleVolt_NoLoad(){
		return RippleVolt_NoLoad;
	}
	
	public String getRippleHighLow_NoLoad(){
		return RippleHighLow_NoLoad;
	}
	
	public String getSaveDeviceNameTABLE(){
		return SaveDeviceNameTABLE;
	}
	
	/**
	 * Column name for building the complete WHERE clause that queryBleDeviceAddressAll expects.
	 */
	public String getSaveDeviceNameAddress(){
		return SaveDeviceNameAddress;
	}
	
	public String getSaveDeviceNameDeviceName(){
		return SaveDeviceNameDeviceName;
	}
	
	public String getBleRecordID(){
		return id;
	}

	public String getUsedBleDeviceTABLE(){
		return usedDeviceTABLE;
	}

	/**
	 * Column name for the WHERE clause that queryUsedBleDeviceAddressAll expects.
	 */
	public String getUsedBleDeviceAddress(){
		return usedDeviceAddress;
	}

	public String getUsedBleDeviceLastUseTime(){
		return laseUsedTime;
	}

	public String getUsedBleRecordID(){
		return id;
	}

	public String getUserAccountTABLE(){
		return userAcountTABLE;
	}
	
	public String getStroeUserName(){
		return Store_User_Name;
	}
	public String getStroeUserAddress(){
		return Store_User_Address;
	}
	
	public String getUserEmailAddress(){
		return emailAddress;
	}
	
	public String getUserPhoneNumber(){
		return phoneNumber;
	}
	
	public String getRememberUserTABLE(){
		return rememberUserTABLE;
	}
	
	public String getRmbUserEmailAddress(){
		return rmbEmailAddress;
	}
	
	public String getSetParameterTABLE(){
		return TesterSetParameterTABLE;
	}
	
	/**
	 * Returns "test_address", the same string as the BT, SST and EV address getters.
	 */
	public String getTesterAddress(){
		return TesterAddress;
	}
	
	public String getSetTestType(){
		return TesterSetTestType;
	}
	
	public String getSetTestName(){
		return TesterSetTestName;
	}
	public String getSetParameterBTType(){
		return TesterSetBatteryType;
	}
	
	public String getSetParameterRating(){
		return TesterSetRaing;
	}
	
	/**
	 * Returns "set_capacity", the column where saveTesterParameter puts its sSetCCA argument.
	 */
	public String getSetParameterCCA(){
		return TesterSetCapacity;
	}
	
	public String getBT_SetParameterTABLE(){
		return BT_SetParameterTABLE;
	}
	
	public String getBT_TesterAddress(){
		return BT_TesterAddress;
	}
	
	public String getBT_SetBatteryType(){
		return BT_BatteryType;
	}
	
	public String getBT_SetRating(){
		return BT_Rating;
	}
	
	public String getBT_SetCapacity(){
		return BT_SetCapacity;
	}
	
	public String getSST_SetParameterTABLE(){
		return SST_SetParameterTABLE;
	}
	
	public String getSST_TesterAddress(){
		return SST_TesterAddress;
	}
	
	public String getSST_SetBatteryType(){
		return SST_BatteryType;
	}
	
	public String getSST_SetRating(){
		return SST_Rating;
	}
	
	public String getSST_SetCapacity(){
		return SST_SetCapacity;
	}
	
	public String getEV_SetParameterTABLE(){
		return EV_SetParameterTABLE;
	}
	
	public String getEV_TesterAddress(){
		return EV_TesterAddress;
	}
	
	public String getEV_SetBatteryType(){
		return EV_BatteryType;
	}
	
	public String getEV_SetRating(){
		return EV_Rating;
	}
	
	/**
	 * Like the BT and SST capacity getters, this returns "set_capacity"; the three differ only by
	 * the table they are used with.
	 */
	public String getEV_SetCapacity(){
		return EV_SetCapacity;
	}
}
