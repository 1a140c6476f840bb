// Two kernels in one file, each with a __local and a __global unit
__kernel void fill(__global float *x, float k)
{
  __local float tmp[64];
  tmp[get_local_id(0)] = k;
  x[get_global_id(0)] = tmp[get_local_id(0)];
}
__kernel void copy(__global const float *x, __global float *y)
{
  __local float tmp[64];
  tmp[get_local_id(0)] = x[get_global_id(0)];
  y[get_global_id(0)] = tmp[get_local_id(0)];
}
