/*
 * Holds one entry in four public string fields, set directly or through the constructor.
 */
package kinh.phat.buocdauhocphat;

public class Truyen {
	public String _id, ten, noidung, diachi;

	public Truyen() {
		
	}
	
	public Truyen(String _id, String ten, String noidung, String diachi) {
		this._id = _id;
		this.ten = ten;	
		this.noidung = noidung;
		this.diachi = diachi;
	}
}
