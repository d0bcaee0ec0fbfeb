/*
 * Picker row pairing an id with a card number. getPickerViewText shows only the number, and the id
 * is left for the caller to map a chosen row back to its record.
 */
package app.store.picker;

import com.contrarywind.interfaces.IPickerViewData;

public class CardNumberItem implements IPickerViewData {
    public String cardNo;
    public int id;

    public CardNumberItem(int id, String cardNo) {
        this.id = id;
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return this.cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setId(int id) {
        this.id = id;
    }
}
