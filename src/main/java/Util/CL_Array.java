package Util;

import java.lang.reflect.Array;

public class CL_Array
{
	// Width of the new row when the array has no row to take it from.
	private static final int m_iDefaultColumns = 16;

	/**
	 * Returns a copy of the table with one more (empty) row at the end. The rows are shared, the
	 * array types are kept (a String[][] gives a String[][]), and the new row is as wide as the
	 * last one.
	 */
	public static Object[][] arrayExpand(Object[][] array)
	{
		// The runtime row type (e.g. String[]) keeps the result castable to the caller's array
		// type.
		Class<?> rowType = array.getClass().getComponentType();
		Object[][] expanded = (Object[][]) Array.newInstance(rowType, array.length + 1);
		System.arraycopy(array, 0, expanded, 0, array.length);
		// An empty table or a null last row gives 16 columns.
		int iColumns = (array.length > 0 && array[array.length - 1] != null) ? array[array.length - 1].length : m_iDefaultColumns;
		// The new row's cells are all null.
		expanded[array.length] = (Object[]) Array.newInstance(rowType.getComponentType(), iColumns);
		return expanded;
	}
}
