/*
 * Generic base for list adapters that keep their rows in a List and build views through
 * ViewHolderAdapter holders. Subclasses read mDataList in their bind code. The data methods here
 * replace, append to, insert into or clear that list and then call notifyDataSetChanged so the
 * list rebinds. getFormatResult turns raw field values into display strings according to a Format
 * choice.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;

import gnnt.MEBS.espot.m6.vo.Format;
import gnnt.MEBS.gnntUtil.tools.Arith;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.math.BigDecimal;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends ViewHolderAdapter.ViewHolder> extends ViewHolderAdapter<VH> {

    /**
     * Null until data is set; getCount treats null as an empty list.
     */
    protected List<T> mDataList;

    public BaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes the caller makes later are seen on
     * the next refresh.
     */
    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * If no list exists yet, the given list is adopted directly and later appends modify it.
     * Otherwise the items are appended to the current list, which must then be mutable.
     */
    public void addDataList(List<T> dataList) {
        if (mDataList == null) {
            mDataList = dataList;
        } else {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at position in the current list, which must lie between 0 and its size. If no list
     * exists yet, position is ignored and the given list is adopted.
     */
    public void addDataList(int position, List<T> dataList) {
        if (mDataList == null) {
            mDataList = dataList;
        } else {
            mDataList.addAll(position, dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing and sends no notification when no list has been set.
     */
    public void clearDataList() {
        if (mDataList != null) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Null or empty values become "--" whatever the format. DOUBLE strips trailing zeros, so
     * "12.500" gives "12.5" and "100" stays "100"; non-numeric text makes the BigDecimal
     * constructor throw. Money formats fill the pattern from getInfo(). Double values are first
     * rounded to 2 places through Arith.format, and other types are converted from their text.
     */
    public String getFormatResult(Object value, Format format) {
        String result;
        if (value == null || "".equals(value.toString())) {
            result = "--";
        } else if (format == Format.NONE) {
            result = value.toString();
        } else if (format == Format.DOUBLE) {
            BigDecimal bigDecimal = new BigDecimal(value.toString());
            result = bigDecimal.stripTrailingZeros().toPlainString();
        } else {
            if (format == Format.YUAN || format == Format.DOUBLE2 || format == Format.USD) {
                if (value instanceof Double) {
                    result = String.format(format.getInfo(), Arith.format(Double.parseDouble(value.toString()), 2));
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(value.toString()));
                }
            } else if (format == Format.DOUBLE0) {
                if (value instanceof Double) {
                    result = String.format(format.getInfo(), Double.parseDouble(value.toString()));
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(value.toString()));
                }
            } else if (format == Format.YUAN1) {
                // YUAN1 shows a zero amount as "--"; parseDouble here throws on non-numeric text.
                if (Double.parseDouble(value.toString()) == 0) {
                    result = "--";
                } else if (value instanceof Double) {
                    result = String.format(format.getInfo(), Arith.format(Double.parseDouble(value.toString()), 2));
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(value.toString()));
                }
            } else if (format == Format.INTEGER) {
                // Integer values go straight into the pattern; other types are converted from
                // their text first.
                if (value instanceof Integer) {
                    result = String.format(format.getInfo(), value);
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToInt(value.toString()));
                }
            } else if (format == Format.PERCENT) {
                if (value instanceof Integer) {
                    result = String.format(format.getInfo(), value);
                } else {
                    result = String.format(format.getInfo(), StrConvertTool.strToDouble(value.toString()));
                }
            } else {
                // Formats not handled above fall back to the value's plain text.
                result = value.toString();
            }
        }
        return result;
    }
}
