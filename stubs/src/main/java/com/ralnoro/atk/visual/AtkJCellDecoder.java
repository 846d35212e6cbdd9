// Stand-in for the maker's toolkit class com.ralnoro.atk.visual.AtkJCellDecoder: listens to a renderer's "item"
// property and sets the renderer label's text, icon (registry "Icon" of the value's data type), tool tip, border
// and alignment. An icon cell whose type has no icon shows the tool tip text instead.
package com.ralnoro.atk.visual;

import com.ralnoro.atk.AtkFactory;
import com.ralnoro.atk.AtkRegistry;
import com.ralnoro.atk.model.AtkData;
import com.ralnoro.atk.model.AtkTreeNode;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class AtkJCellDecoder implements PropertyChangeListener {
    private boolean _showIcon = true;
    private boolean _showText = true;
    private int _alignment = SwingConstants.LEADING;

    public void setShowIcon(boolean showIcon) { _showIcon = showIcon; }
    public void setShowText(boolean showText) { _showText = showText; }
    public void setHorizontalAlignment(int alignment) { _alignment = alignment; }

    public void propertyChange(PropertyChangeEvent event) {
        if (!"item".equals(event.getPropertyName()) || !(event.getSource() instanceof JLabel)
                || !(event.getNewValue() instanceof AtkJRendererItem)) {
            return;
        }
        JLabel label = (JLabel) event.getSource();
        AtkJRendererItem item = (AtkJRendererItem) event.getNewValue();
        Icon icon = _showIcon ? getIcon(item) : null;
        if (!_showIcon) {
            label.setIcon(null);
        } else if (icon != null) {
            label.setIcon(icon);
        }
        if (_showText) {
            label.setText(getText(item));
        } else {
            label.setText((_showIcon && icon == null) ? getToolTipText(item) : null);
        }
        label.setToolTipText(getToolTipText(item));
        Border border = getBorder(label, item);
        if (border != null) {
            label.setBorder(border);
        }
        label.setHorizontalAlignment(getHorizontalAlignment(label, item));
    }

    protected String getText(AtkJRendererItem item) {
        Object value = item.getValue();
        return (value == null) ? "" : value.toString();
    }

    protected String getToolTipText(AtkJRendererItem item) {
        Object value = item.getValue();
        return (value == null) ? null : value.toString();
    }

    protected Border getBorder(JLabel label, AtkJRendererItem item) {
        return null;
    }

    protected int getHorizontalAlignment(JLabel label, AtkJRendererItem item) {
        return _alignment;
    }

    protected Icon getIcon(AtkJRendererItem item) {
        Object value = item.getValue();
        if (value instanceof AtkTreeNode) {
            value = ((AtkTreeNode) value).getData();
        }
        if (!(value instanceof AtkData)) {
            return null;
        }
        try {
            AtkRegistry reg = (AtkRegistry) AtkFactory.getInstance().getObject("AtkRegistry");
            Object icon = reg.getTemplate(((AtkData) value).getType()).getProperty("Icon");
            return (icon instanceof Icon) ? (Icon) icon : null;
        } catch (Exception e) {
            return null;
        }
    }
}
