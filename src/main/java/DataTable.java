/**
 * The weapon table: one row a weapon, in GameEngine.itemNames order, read from /gongji.txt.
 */
public class DataTable {
	private short[][] rows;

	public DataTable() {
		// Holds GameEngine.gongjiGrid itself, not a copy.
		rows = GameEngine.gongjiGrid;
	}

	public int getValue(int row, int col) {
		return rows[row][col];
	}
}
