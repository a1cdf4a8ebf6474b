package com.lorlator.chengyusuji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlator.chengyusuji.base.BaseFragment;
import com.lorlator.pinyinjielong.R;

/**
 * 未完成: tab 0 of the task list, the tasks of the chosen type not yet done. Its siblings
 * (FinishTaskFragment) list the tasks the user submitted, from their records; no server holds the
 * tasks themselves, so this tab shows the empty view.
 */
public class UnFinishTaskFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_list, container, false);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        contentView.findViewById(R.id.swipeLayout).setVisibility(View.GONE);
        contentView.findViewById(R.id.task_empty).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.task_empty_tips)).setText("暂时没有未完成的任务");
    }
}
