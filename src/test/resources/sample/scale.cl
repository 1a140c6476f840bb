// Scales a vector through local memory
__kernel void scale(__global float *x, float k)
{
  __local float tmp[64];
  tmp[get_local_id(0)] = k;
  barrier(CLK_LOCAL_MEM_FENCE);
  x[get_global_id(0)] *= tmp[get_local_id(0)];
}
