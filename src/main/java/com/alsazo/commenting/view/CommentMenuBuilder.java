/*
 * Adds reply and report entries to a PopupMenu when CommentPresenter.showMenu calls it as an
 * ExpandListener.
 */
package com.alsazo.commenting.view;

import android.widget.PopupMenu;

import app.resources.strings.StringIds;

class CommentMenuBuilder implements CommentView.ExpandListener
{
    final CommentView menuOwner;
    final PopupMenu popupMenu;

    CommentMenuBuilder(CommentView menuOwner, PopupMenu popupMenu)
    {
        this.menuOwner = menuOwner;
        this.popupMenu = popupMenu;
    }

    @Override
    public void addReplyItem()
    {
        final int itemId = 0;
        final int mostImportantOrder = 0;
        // Id 0 and order 0 put reply at the top of the menu.
        addItem(itemId, mostImportantOrder, StringIds.trinity_mirror_reply);
    }

    @Override
    public void addReportItem()
    {
        // Id and order 2 place report after reply; both items share group 0.
        addItem(2, 2, StringIds.trinity_mirror_report);
    }

    private void addItem(int itemId, int order, int titleRes)
    {
        popupMenu.getMenu().add(0, itemId, order, titleRes);
    }
}
